package com.ti.eps.pxconnect.app;

/**
 * Thrown when a file cannot be deleted. The message is a resource key.
 */
public class DeleteFileException extends DeviceException
{
    public DeleteFileException()
    {
        super("Error.DeleteFileFailed");
    }

    public DeleteFileException(String messageKey)
    {
        super(messageKey);
    }
}
