package com.ti.eps.pxconnect.app;

/**
 * Thrown when a file is not on the device. The message is a resource key.
 */
public class DeviceFileNotFoundException extends DeviceException
{
    public DeviceFileNotFoundException()
    {
        super("Error.DeviceFileNotFound");
    }

    public DeviceFileNotFoundException(String messageKey)
    {
        super(messageKey);
    }
}
