package com.ti.eps.pxconnect.app;

/**
 * Thrown when an OS file is sent together with other files. The message is a resource key.
 */
public class FileOSTypeRuleException extends DeviceException
{
    public FileOSTypeRuleException()
    {
        super("Error.FileOSRuleViolatedType");
    }

    public FileOSTypeRuleException(String messageKey)
    {
        super(messageKey);
    }
}
