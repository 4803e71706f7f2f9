/*
 * Defines the device access used by the rest of the application: choose a device address, then
 * browse, transfer, create, rename and delete files, install an operating system, and read display
 * data, hardware version and device information, alongside device discovery and a history of
 * transferred files.
 */
package com.ti.eps.pxconnect.connectivity;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.eps.pxconnect.app.PXStatus;

import java.util.List;

public interface IConnectivityAPI {

    /**
     * Call this before the per-device methods, since they act on the stored address.
     */
    void setDeviceAddress(long deviceAddress);

    String getUserDataPath() throws DeviceException;

    FileAttributes[] enumDirectory(String folderPath) throws DeviceException;

    void sendFile(String srcFullPath, String destFullPath, PXStatus status) throws DeviceException;

    FileAttributes getFileAttributes(String fullPath) throws DeviceException;

    void getFile(String srcFullPath, String destFullPath, PXStatus status) throws DeviceException;

    void copyFile(String srcFullPath, String destFullPath, PXStatus status) throws DeviceException;

    void clearSentFileHistory();

    List getSentFileHistory();

    void mkDir(String dirFullPath) throws DeviceException;

    void rmDir(String dirFullPath) throws DeviceException;

    void delete(String fullPath) throws DeviceException;

    /**
     * newName is a bare name, so the entry keeps its folder.
     */
    void rename(String fullPath, String newName) throws DeviceException;

    void installOS(String[] filePathArray, PXStatus status) throws DeviceException;

    byte[] getDeviceDisplayDataArray(int size, PXStatus status) throws DeviceException;

    byte[] getDeviceHardwareVersion() throws DeviceException;

    void getDeviceInfo(DeviceInfo devInfo) throws DeviceException;

    boolean isDeviceStillResponsive();

    DeviceAttributes[] enumDevices();

}
