package com.ti.eps.pxconnect.app;

/**
 * Thrown when a file cannot be renamed. The message is a resource key.
 */
public class RenameFileException extends DeviceException
{
    public RenameFileException()
    {
        super("Error.RenameFailed");
    }

    public RenameFileException(String messageKey)
    {
        super(messageKey);
    }
}
