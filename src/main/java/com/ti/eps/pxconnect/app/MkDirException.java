package com.ti.eps.pxconnect.app;

/**
 * Thrown when a folder cannot be made. The message is a resource key.
 */
public class MkDirException extends DeviceException
{
    public MkDirException()
    {
        super("Error.MakeDirectoryFailed");
    }

    public MkDirException(String messageKey)
    {
        super(messageKey);
    }
}
