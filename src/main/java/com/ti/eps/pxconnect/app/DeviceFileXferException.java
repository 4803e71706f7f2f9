package com.ti.eps.pxconnect.app;

/**
 * Thrown when a file transfer fails. The message is a resource key.
 */
public class DeviceFileXferException extends DeviceException
{
    public DeviceFileXferException()
    {
        super("Error.DeviceFileXfer.BadPath");
    }

    public DeviceFileXferException(String messageKey)
    {
        super(messageKey);
    }
}
