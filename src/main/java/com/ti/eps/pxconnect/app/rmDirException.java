package com.ti.eps.pxconnect.app;

/**
 * Thrown when a folder cannot be removed. The message is a resource key.
 */
public class rmDirException extends DeviceException
{
    public rmDirException()
    {
        super("Error.RemoveDirectoryFailed");
    }

    public rmDirException(String messageKey)
    {
        super(messageKey);
    }
}
