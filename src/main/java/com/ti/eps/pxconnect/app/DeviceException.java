package com.ti.eps.pxconnect.app;

/**
 * Base of the device errors. The message is a resource key, which callers look up in the
 * application's bundle.
 */
public class DeviceException extends Exception
{
    public DeviceException(String messageKey)
    {
        super(messageKey);
    }
}
