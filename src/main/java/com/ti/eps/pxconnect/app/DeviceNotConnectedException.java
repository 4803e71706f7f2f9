package com.ti.eps.pxconnect.app;

/**
 * Thrown when the device does not answer. The message is a resource key.
 */
public class DeviceNotConnectedException extends DeviceException
{
    public DeviceNotConnectedException()
    {
        super("Error.DeviceNotConnected");
    }

    public DeviceNotConnectedException(String messageKey)
    {
        super(messageKey);
    }
}
