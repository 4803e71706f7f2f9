/*
 * Declares the application facade that ApplicationMain fills with a connectivity API and a user
 * prompt, and through which device enumeration, connection, file operations, OS install, screen
 * capture and status listeners are reached.
 */
package com.ti.eps.pxconnect.app;

import com.ti.eps.pxconnect.connectivity.IConnectivityAPI;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;

import java.awt.image.BufferedImage;

public interface IPXConnectApp
{
    public void setConnectAPI ( IConnectivityAPI connectivityAPI );
    public IConnectivityAPI getConnectAPI ( );
    
    public void setUserInfoAndPrompt( IUserInfoAndPrompt userInfoAndPrompt );
    public IUserInfoAndPrompt getUserInfoAndPrompt();
    
    public PXDevice[] enumerateConnectedDevices();
    public void connect( PXDevice pxDevice );
    
    public PXDevice connectedDevice();
    
    public IPXDevice hostAsDevice ( );
    
    public IPXFile [ ] dirListing( IPXFile parentFolder, PXStatus pxStatus );

    public void copyFile( IPXFile sourceFile, IPXFile destinationFile, PXStatus pxStatus );
    
    public void renameFile( IPXFile pxfile, String displayName, PXStatus pxStatus ) ;

    public IPXFile mkUniqueChildDir(IPXFile parent, String pattern, PXStatus status);

    public void installOS( String[] files, PXStatus pxStatus );    
    
    public BufferedImage getScreenCaptureImage( PXStatus pxStatus );
    
    /**
     * Fills the caller's DeviceInfo instead of returning a new one, with the outcome reported
     * through pxStatus as in the other operations that take a PXStatus.
     */
    public void getDeviceInfo(DeviceInfo deviceInfo, PXStatus pxStatus );
    
    public void updateStatus();
    
    public void addUpdateStatusListener(UpdateStatusListener listener);
    public void removeUpdateStatusListener(UpdateStatusListener listener);
    
    public void addDeviceNonResponsiveListener(DeviceNonResponsiveListener listener);
    public void removeDeviceNonResponsiveListener(DeviceNonResponsiveListener listener);

    public void checkDeviceStillResponsive();

}
