package com.ti.eps.pxconnect.app;

/**
 * A place that holds files: the connected handheld (PXDevice) or the host computer (PXHost).
 */
public interface IPXDevice
{
    String getSeparator();

    String makeFullPath(String parentFullPath, String fileName);

    IPXFile getRoot();

    String getTypeName();

    IPXFile getFile(String fullPath);

    IPXFile getFile(String parentFullPath, String fileName);

    void setNonResponsive();

    boolean isNonResponsive();

    IPXFile getTempFolder() throws DeviceException;
}
