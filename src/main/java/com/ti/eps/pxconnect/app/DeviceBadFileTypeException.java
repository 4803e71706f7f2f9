package com.ti.eps.pxconnect.app;

/**
 * Thrown when a file type is not supported by the device. The message is a resource key.
 */
public class DeviceBadFileTypeException extends DeviceException
{
    public DeviceBadFileTypeException()
    {
        super("Error.DeviceBadFileType");
    }

    public DeviceBadFileTypeException(String messageKey)
    {
        super(messageKey);
    }
}
