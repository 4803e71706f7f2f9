package com.ti.eps.pxconnect.app;

/**
 * Thrown when a transfer breaks the device's folder rules. The message is a resource key.
 */
public class DeviceHierarchyException extends DeviceException
{
    public DeviceHierarchyException()
    {
        super("Error.DeviceHierarchyRule");
    }

    public DeviceHierarchyException(String messageKey)
    {
        super(messageKey);
    }
}
