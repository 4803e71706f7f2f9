/*
 * Wraps a native library through JNI so Java callers can find devices and work with one device's
 * files, operating system image, screen data and identity. getInstance loads the native libraries
 * once and builds the single instance, whose constructor initializes the native side.
 * setDeviceAddress must then pick the target, since each per-device call passes the stored
 * mConnectedDaddr to a private native method of the same name. Transfer-style calls store the
 * caller's PXStatus first, so that sendCallBack can report progress into it and signal
 * cancellation. Public device methods are synchronized, so one operation runs at a time on the
 * instance.
 */
package com.ti.eps.pxconnect.connectivity;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.eps.pxconnect.app.DeviceNotConnectedException;
import com.ti.eps.pxconnect.app.PXStatus;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectivityAPI implements IConnectivityAPI {
    /**
     * Shared logger; device calls are logged at INFO before and after their native call, with the
     * native return code where one is kept.
     */
    public static final Logger m_logger = Logger.getLogger(ConnectivityAPI.class.getName());

    /**
     * Appended to the name of the first root entry by getUserDataPath.
     */
    public static final String DOCUMENTS_FOLDER_NAME = "/documents";
    private static IConnectivityAPI sInstance = null;

    /**
     * Status object of the latest transfer-style call; sendCallBack writes progress and
     * cancellation into it, so it must be set before the native call starts.
     */
    private PXStatus mCurrentTransactionStatus = null;

    /**
     * Private so instances come only from getInstance, which loads the native libraries before
     * this runs; initAPI is native and would throw UnsatisfiedLinkError if they were not loaded
     * yet.
     */
    private ConnectivityAPI() {
        initAPI();
    }

    /**
     * Source paths recorded by sendFile and getFile in call order; duplicates are kept, and only
     * clearSentFileHistory empties it.
     */
    protected List mSentFileHistory = new ArrayList();

    public static IConnectivityAPI getInstance() {
        if (null == sInstance) {
            m_logger.log(Level.CONFIG, "java.library.path = " + System.getProperty("java.library.path"));

            // The pn-net library is loaded on every platform except Mac, and always before
            // PXConJNI.
            if (!PlatformManagement.isMac()) {
                System.loadLibrary("pn-net");
            }
            System.loadLibrary("PXConJNI");
            sInstance = new ConnectivityAPI();
        }
        return sInstance;
    }

    /* (non-Javadoc)
     * @see com.ti.eps.pxconnect.connectivity.IConnectivityAPI#setDeviceAddress(long)
     */
    @Override
    public void setDeviceAddress(long deviceAddress) {
        // Keeps only the low 32 bits, so a sign-extended value is read as unsigned: for example -1
        // becomes 4294967295 (0xFFFFFFFF).
        mConnectedDaddr = deviceAddress & 0xFFFFFFFFL;
    }

    /* (non-Javadoc)
     * @see com.ti.eps.pxconnect.connectivity.IConnectivityAPI#getUserDataPath()
     */
    @Override
    public synchronized String getUserDataPath() throws DeviceException {
        // Lists the device root and takes its first entry as the base, so an entry named X yields
        // X/documents.
        FileAttributes[] fileAttrs = enumDirectory("/");
        return fileAttrs[0].getName() + DOCUMENTS_FOLDER_NAME;
    }

    /* (non-Javadoc)
     * @see com.ti.eps.pxconnect.connectivity.IConnectivityAPI#enumDirectory(java.lang.String)
     */
    @Override
    public synchronized FileAttributes[] enumDirectory(String folderPath) throws DeviceException {
        Vector fileAttrs = new Vector();

        m_logger.log(Level.INFO, "dirinit(" + mConnectedDaddr + "," + folderPath + ")");
        // A negative handle means the listing could not start, and it is reported as
        // DeviceNotConnectedException below.
        int enumHandle = dirinit(mConnectedDaddr, folderPath);
        m_logger.log(Level.INFO, "    dirinit returned -> " + enumHandle);

        if (enumHandle >= 0) {
            String fileName = "";
            FileAttributes attrs = new FileAttributes();
            // direnum fills attrs and returns the entry name, or null once the listing ends; a new
            // FileAttributes is made after each add because the list keeps the object, and reusing
            // it would make every element the same instance.
            while ((fileName = direnum(enumHandle, attrs)) != null) {
                m_logger.log(Level.INFO, "    direnum returned -> " + fileName);
                attrs.setName(fileName);
                fileAttrs.add(attrs);
                attrs = new FileAttributes();
            }

            // Releases the native listing handle once the loop has ended.
            dirdone(enumHandle);
            m_logger.log(Level.INFO, "    dirdone returned");
        } else {
            throw new DeviceNotConnectedException();
        }

        return (FileAttributes[]) fileAttrs.toArray(new FileAttributes[fileAttrs
                .size()]);
    }

    /* (non-Javadoc)
     * @see com.ti.eps.pxconnect.connectivity.IConnectivityAPI#getFileAttributes(java.lang.String)
     */
    @Override
    public synchronized FileAttributes getFileAttributes(String fullPath) throws DeviceException {
        FileAttributes attrs = new FileAttributes();

        if (fileAttrs(mConnectedDaddr, fullPath, attrs) == 0) {
            return attrs;
        }

        return null;
    }

    /* (non-Javadoc)
     * @see com.ti.eps.pxconnect.connectivity.IConnectivityAPI#sendFile(java.lang.String, java.lang.String, com.ti.eps.pxconnect.app.PXStatus)
     */
    @Override
    public synchronized void sendFile(String srcFullPath, String destFullPath, PXStatus status) throws DeviceException {
        // Set before the native transfer so that sendCallBack updates this caller's status.
        mCurrentTransactionStatus = status;

        m_logger.log(Level.INFO, "sendFile(" + mConnectedDaddr + "," + srcFullPath + "," + destFullPath + ")");
        int rc = sendFile(mConnectedDaddr, srcFullPath, destFullPath);
        m_logger.log(Level.INFO, "    sendFile returned: " + rc);

        // The path is recorded whatever rc the native call returned.
        mSentFileHistory.add(srcFullPath);
    }

    /** Progress callback for native transfers; returns 1 to cancel, 0 to continue */
    public int sendCallBack(int progress) {
        // Reads the status set by the running transfer; returning 1 after storing the error key
        // tells the native side to stop, while 0 lets it go on.
        mCurrentTransactionStatus.setProgressPercentage(progress);

        if (mCurrentTransactionStatus.hasBeenCancelled()) {
            mCurrentTransactionStatus.setError("Error.OperationCancelled");
            return 1;
        }

        return 0;
    }

    /* (non-Javadoc)
     * @see com.ti.eps.pxconnect.connectivity.IConnectivityAPI#getFile(java.lang.String, java.lang.String, com.ti.eps.pxconnect.app.PXStatus)
     */
    @Override
    public synchronized void getFile(String srcFullPath, String destFullPath, PXStatus status) throws DeviceException {
        mCurrentTransactionStatus = status;

        m_logger.log(Level.INFO, "getFile(" + mConnectedDaddr + "," + srcFullPath + "," + destFullPath + ")");
        int rc = getFile(mConnectedDaddr, srcFullPath, destFullPath);
        m_logger.log(Level.INFO, "    getFile returned: " + rc);

        // Downloads are recorded in the same history as uploads, under their device-side source
        // path.
        mSentFileHistory.add(srcFullPath);
    }

    /**
     * Same flow as sendFile, but the copy is not added to mSentFileHistory.
     */
    public synchronized void copyFile(String srcFullPath, String destFullPath, PXStatus status) throws DeviceException {
        mCurrentTransactionStatus = status;

        m_logger.log(Level.INFO, "copyFile(" + mConnectedDaddr + "," + srcFullPath + "," + destFullPath + ")");
        int rc = copyFile(mConnectedDaddr, srcFullPath, destFullPath);
        m_logger.log(Level.INFO, "    copyFile returned: " + rc);
    }

    /* (non-Javadoc)
     * @see com.ti.eps.pxconnect.connectivity.IConnectivityAPI#enumDevices()
     */
    @Override
    public synchronized DeviceAttributes[] enumDevices() {
        // Device discovery does not use mConnectedDaddr; a negative handle gives an empty array
        // rather than an exception.
        int enumHandle = deviceInit();
        Vector attrsVec = new Vector();

        if (enumHandle >= 0) {
            DeviceAttributes attrs = new DeviceAttributes();
            // deviceEnum returns 0 while it has filled attrs with another device, so a fresh
            // object is made for each one kept.
            while (deviceEnum(enumHandle, attrs) == 0) {
                attrsVec.add(attrs);
                attrs = new DeviceAttributes();
            }

            deviceDone(enumHandle);
        }

        return (DeviceAttributes[]) attrsVec.toArray(new DeviceAttributes[attrsVec.size()]);
    }


    /* (non-Javadoc)
     * @see com.ti.eps.pxconnect.connectivity.IConnectivityAPI#clearSentFileHistory()
     */
    @Override
    public synchronized void clearSentFileHistory() {
        mSentFileHistory.clear();
    }

    /* (non-Javadoc)
     * @see com.ti.eps.pxconnect.connectivity.IConnectivityAPI#getSentFileHistory()
     */
    @Override
    public synchronized List getSentFileHistory() {
        // Returns the live list, not a copy, so callers see later additions, and
        // clearSentFileHistory empties what they hold.
        return mSentFileHistory;
    }

    /* (non-Javadoc)
     * @see com.ti.eps.pxconnect.connectivity.IConnectivityAPI#mkDir(java.lang.String)
     */
    @Override
    public synchronized void mkDir(String dirFullPath) throws DeviceException {
        m_logger.log(Level.INFO, "mkDir(" + mConnectedDaddr + "," + dirFullPath + ")");
        int rc = mkDir(mConnectedDaddr, dirFullPath);
        m_logger.log(Level.INFO, "    mkDir returned: " + rc);
    }

    /* (non-Javadoc)
     * @see com.ti.eps.pxconnect.connectivity.IConnectivityAPI#delete(java.lang.String)
     */
    @Override
    public synchronized void delete(String fullPath) throws DeviceException {
        m_logger.log(Level.INFO, "delete(" + mConnectedDaddr + "," + fullPath + ")");
        int rc = delete(mConnectedDaddr, fullPath);
        m_logger.log(Level.INFO, "    delete returned: " + rc);
    }

    /* (non-Javadoc)
     * @see com.ti.eps.pxconnect.connectivity.IConnectivityAPI#rename(java.lang.String, java.lang.String)
     */
    @Override
    public synchronized void rename(String fullPath, String newName) throws DeviceException {
        // Only the last path segment changes: "/documents/a.txt" with newName "b.txt" gives i =
        // 10, the prefix "/documents/" and the target "/documents/b.txt".
        int i = fullPath.lastIndexOf('/');

        // With no slash (i = -1) or only a leading one (i = 0), nothing is moved and no error is
        // raised.
        if (i > 0) {
            String fullPathMinusFilename = fullPath.substring(0, i + 1);

            m_logger.log(Level.INFO, "moveFile(" + mConnectedDaddr + "," + fullPath + "," + fullPathMinusFilename + newName + ")");
            int rc = moveFile(mConnectedDaddr, fullPath, fullPathMinusFilename + newName);
            m_logger.log(Level.INFO, "    moveFile returned: " + rc);
        }
    }

    /* (non-Javadoc)
     * @see com.ti.eps.pxconnect.connectivity.IConnectivityAPI#rmDir(java.lang.String)
     */
    @Override
    public synchronized void rmDir(String dirFullPath) throws DeviceException {
        m_logger.log(Level.INFO, "rmDir(" + mConnectedDaddr + "," + dirFullPath + ")");
        int rc = rmDir(mConnectedDaddr, dirFullPath);
        m_logger.log(Level.INFO, "    rmDir returned: " + rc);
    }

    /* (non-Javadoc)
     * @see com.ti.eps.pxconnect.connectivity.IConnectivityAPI#installOS(java.lang.String[], com.ti.eps.pxconnect.app.PXStatus)
     */
    @Override
    public synchronized void installOS(String[] filePathArray, PXStatus status) throws DeviceException {
        mCurrentTransactionStatus = status;
        String img_file_name = "";
        String manifest_file_name = "";

        // Each path is classified by the name after its last slash, or by the whole string when
        // there is none; if several paths match a type the last one wins, and a type with no match
        // is passed as an empty string.
        for (int i = 0; i < filePathArray.length; i++) {
            int j = filePathArray[i].lastIndexOf('/');
            String filename = filePathArray[i].substring(j + 1);
            if (SupportedFileTypes.isOSIMGType(filename))
                img_file_name = filePathArray[i];
            if (SupportedFileTypes.isOSMANType(filename))
                manifest_file_name = filePathArray[i];
        }

        installOS(mConnectedDaddr, img_file_name, manifest_file_name);
    }

    /* (non-Javadoc)
     * @see com.ti.eps.pxconnect.connectivity.IConnectivityAPI#getDeviceDisplayDataArray(int, com.ti.eps.pxconnect.app.PXStatus)
     */
    @Override
    public synchronized byte[] getDeviceDisplayDataArray(int size, PXStatus status) throws DeviceException {
        mCurrentTransactionStatus = status;

        // The native side fills this buffer in place from offset 0 for size bytes; a negative size
        // throws NegativeArraySizeException before any device call.
        byte data_array[] = new byte[size];
        getDeviceDisplayDataArray(mConnectedDaddr, data_array, 0, size);

        return data_array;
    }


    /* (non-Javadoc)
	 * @see com.ti.eps.pxconnect.connectivity.IConnectivityAPI#getDeviceHardwareVersion()
	 */
    @Override
	public synchronized byte[] getDeviceHardwareVersion() throws DeviceException {
        // The buffer length comes from the shared resource constant, and the native call fills the
        // buffer in place.
        byte hardware_ver[] = new byte[ResourceManagement.hardware_version_length];
        getDeviceHardwareVersion(mConnectedDaddr, hardware_ver);

        return hardware_ver;
    }

    /* (non-Javadoc)
     * @see com.ti.eps.pxconnect.connectivity.IConnectivityAPI#getDeviceInfo(com.ti.eps.pxconnect.app.DeviceInfo)
     */
    @Override
    public synchronized void getDeviceInfo(DeviceInfo devInfo) throws DeviceException {
        m_logger.log(Level.INFO, "getDeviceInfo(" + mConnectedDaddr + "," + devInfo + ")");

        // The native call writes the device's details into the caller's devInfo object.
        getDeviceInfo(mConnectedDaddr, devInfo);

        m_logger.log(Level.INFO, "    getDeviceInfo returned with devInfo = " + devInfo);
    }

    /* (non-Javadoc)
     * @see com.ti.eps.pxconnect.connectivity.IConnectivityAPI#isDeviceStillResponsive()
     */
    @Override
    public synchronized boolean isDeviceStillResponsive() {
        // The native check returns 0 when the device answers; any other value counts as
        // unresponsive.
        return (isDeviceStillResponsive(mConnectedDaddr) == 0);
    }

    /**
     * Native entry points supplied by the loaded JNI libraries; each per-device one takes the
     * device address first, and all but direnum return an int code.
     */
    private native int initAPI();

    private native int dirinit(long deviceAddr, String folderPath);

    private native String direnum(int enumHandle, FileAttributes attrs);

    private native int dirdone(int enumHandle);

    private native int sendFile(long deviceAddr, String srcFullPath, String destFullPath);

    private native int getFile(long deviceAddr, String srcFullPath, String destFullPath);

    private native int copyFile(long deviceAddr, String srcFullPath, String destFullPath);

    private native int fileAttrs(long deviceAddr, String fullPath, FileAttributes attrs);

    private native int mkDir(long deviceAddr, String dirFullPath);

    private native int delete(long deviceAddr, String fullPath);

    private native int moveFile(long deviceAddr, String srcFullPath, String destFullPath);

    private native int rmDir(long deviceAddr, String dirFullPath);

    private native int deviceInit();

    private native int deviceEnum(int enumHandle, DeviceAttributes attrs);

    private native int deviceDone(int enumHandle);

    private native int installOS(long deviceAddr, String img_file_name, String manifest_file_name);

    private native int getDeviceDisplayDataArray(long deviceAddr, byte data_array[], long frame_width_down, int data_array_size);

    private native int getDeviceHardwareVersion(long deviceAddr, byte hardware_ver[]);

    private native int getDeviceInfo(long deviceAddr, DeviceInfo devInfo);

    private native int isDeviceStillResponsive(long deviceAddr);

    /**
     * Address of the device that every per-device call targets; it stays 0 until setDeviceAddress
     * is called.
     */
    private long mConnectedDaddr = 0;

    /**
     * Command-line check that loads the libraries, runs discovery and prints the address of each
     * device found.
     */
    public static void main(String[] args) {
        ConnectivityAPI api = (ConnectivityAPI) getInstance();
        DeviceAttributes[] devices = api.enumDevices();

        for (int i = 0; i < devices.length; i++) {
            System.out.println("Device addr found: " + devices[i].getAddr());
        }

        System.out.println("DoneDONEDONE");
    }
}
