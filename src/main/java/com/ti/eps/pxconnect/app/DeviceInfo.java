/*
 * Holds a snapshot of a connected device's state, filled through setters and read by the rest of
 * the app. Setting the OS-install info word also sets the install-ready flag, and
 * getInstallOSError later turns that same word's bits into a PXStatus error key. getTotalDocMemory
 * is the one member that reaches outside the object, summing document sizes through the
 * PXConnectApp singleton's connected device.
 */
package com.ti.eps.pxconnect.app;

import com.ti.eps.pxconnect.gui.deviceExplorer.FileProcessingUtils;

public class DeviceInfo
{
    private int mBatteryLevel = 0;
    /**
     * Bit flags reported for OS installation; zero means ready, and the flag constants below are
     * tested against it.
     */
    private short mInstallOSInfo = 0;
    private long mAvailableMemoryKB = 0;
    private long mTotalMemoryKB = 0;
    private long mOSInstallationSpaceDeficitKB = 0;
    private int mImageWidth = 0;
    private int mImageHeight = 0;
    private int mImageBitsPerPixel = 0;
    private long mDisplaySize = 0;
    private boolean f_InstallOSReady = true;
    private String mSerialNumber = null;
    
    /**
     * Battery levels at or below this value count as low.
     */
    static int OKBatteryLevel = 10;
    
    /**
     * The sign bit of a short; getInstallOSError reports an error only when this bit is set.
     */
    static short TI_OS_INSTALL_FAILED = -32768; //0x8000
    static short TI_OS_INSTALL_BUSY = 1; //0x0001
    static short TI_OS_INSTALL_DISK_FULL = 2; //0x0002
    static short TI_OS_INSTALL_BATTERY_LOW = 8; //0x0008
    static short TI_OS_INSTALL_MANIFEST_INVALID = 32; //0x0020
    
    public void setBatteryLevel( int batteryLevel )
    {
        mBatteryLevel = batteryLevel;
    }
    
    public void setInstallOSInfo( short installOSInfo)
    {
        mInstallOSInfo = installOSInfo;
        // Any nonzero info word clears the ready flag, even one such as BUSY alone that
        // getInstallOSError would not turn into an error.
        if(mInstallOSInfo != 0)
            f_InstallOSReady = false;
        else
            f_InstallOSReady = true;
    }

    
    public int getBatteryLevel( )
    {
        return( mBatteryLevel );
    }
    
    public boolean isBatteryLow()
    {
        // Uses a strict comparison, so a level of 10 is low and 11 is not.
        if(mBatteryLevel > OKBatteryLevel)
            return false;
        return true;
    }
    
    public void setAvailableMemoryKB( long availableMemoryKB )
    {
        mAvailableMemoryKB = availableMemoryKB;
    }
    
    public long getAvailableMemoryKB()
    {
        return mAvailableMemoryKB;
    }
    
    public long getTotalDocMemory() throws DeviceException
    {
        long totalDocMem = 0;
        
        // Sums the sizes of documents under the connected device's root, divides by 1024 with
        // truncation and adds the available KB. For example, a document total of 5000 with 100 KB
        // available gives 4 + 100 = 104. Any DeviceException from the device listing passes to the
        // caller.
        totalDocMem = FileProcessingUtils.CalcTotalSizeOfDocuments(
                new IPXFile[] {PXConnectApp.getInstance().connectedDevice().getRoot()});        
        
        totalDocMem /= 1024L;
        
        totalDocMem += mAvailableMemoryKB;
        
        return totalDocMem;
    }
    
    public void setTotalMemoryKB( long totalMemoryKB )
    {
        mTotalMemoryKB = totalMemoryKB;
    }
    
    public void setOSInstallationSpaceDeficitKB( long spaceDeficit )
    {
        mOSInstallationSpaceDeficitKB = spaceDeficit;
    }

    
    public long getTotalMemoryKB()
    {
        return mTotalMemoryKB;
    }
    
    public long getOSInstallationSpaceDeficitKB()
    {
        return mOSInstallationSpaceDeficitKB;
    }
    
    public void setImageHeight( int imageHeight )
    {
        mImageHeight = imageHeight;
    }

    public int getImageHeight()
    {
        return mImageHeight;
    }
    
    public void setImageWidth( int imageWidth )
    {
        mImageWidth = imageWidth;
    }
    
    public int getImageWidth()
    {
        return mImageWidth;
    }
    
    public void setImageBitsPerPixel( int imageBitsPerPixel )
    {
        mImageBitsPerPixel = imageBitsPerPixel;
    }
    
    public int getImageBitsPerPixel()
    {
        return mImageBitsPerPixel;
    }
    
    public void setDisplaySize( long displaySize )
    {
        mDisplaySize = displaySize;
    }

    public long getDisplaySize()
    {
        return mDisplaySize;
    }
    
    public String toString()
    {
        // Leaves out the serial number, the install info word and the space deficit.
        return "batteryLevel: " + mBatteryLevel + 
                " availableMemory: " + mAvailableMemoryKB +
                " totalMemory: " + mTotalMemoryKB +
                " imageWidth: " + mImageWidth +
                " imageHeight: " + mImageHeight +
                " imageBPP: " + mImageBitsPerPixel +
                " displaySize: " + mDisplaySize;
    }

    public boolean isInstallOSReady()
    {
        return f_InstallOSReady;
    }
    
    /**
     * Overrides the flag that setInstallOSInfo derived, without changing the info word.
     */
    public void setInstallOSReady(boolean ready)
    {
        f_InstallOSReady = ready;
    }
    
    /**
     * Sets an error on status only when the FAILED bit is present; otherwise status is left
     * untouched. Reasons are checked in a fixed order: battery low, disk full, busy, bad manifest.
     * A word with FAILED, DISK_FULL and BATTERY_LOW all set therefore reports the battery message,
     * and FAILED with none of these four gives the not-ready message.
     */
    public void getInstallOSError(PXStatus status)
    {
        if((mInstallOSInfo & TI_OS_INSTALL_FAILED) != 0)
        {
            if((mInstallOSInfo & TI_OS_INSTALL_BATTERY_LOW) != 0)
                status.setError(PXStatus.INSTALL_OS_MSG_BATTERY_LOW);
            else if((mInstallOSInfo & TI_OS_INSTALL_DISK_FULL) != 0)
                status.setError(PXStatus.INSTALL_OS_MSG_DISK_FULL);
            else if((mInstallOSInfo & TI_OS_INSTALL_BUSY) != 0)
                status.setError(PXStatus.INSTALL_OS_MSG_BUSY);
            else if((mInstallOSInfo & TI_OS_INSTALL_MANIFEST_INVALID) != 0)
                status.setError(PXStatus.INSTALL_OS_MSG_BAD_FILE);
            else
                status.setError(PXStatus.INSTALL_OS_MSG_DEVICENOTREADY);
        }
    }
    
    public String getSerialNumber() 
    {
        return mSerialNumber;
    }

    public void setSerialNumber(String serNum) 
    {
        mSerialNumber = serNum;
    }
    
}
