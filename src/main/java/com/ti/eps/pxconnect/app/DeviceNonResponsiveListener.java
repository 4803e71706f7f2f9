package com.ti.eps.pxconnect.app;

import java.util.EventListener;

/**
 * Told once per connection when the connected device stops answering.
 */
public interface DeviceNonResponsiveListener extends EventListener
{
    void deviceNonResponsive();
}
