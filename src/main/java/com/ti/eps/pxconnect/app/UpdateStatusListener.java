package com.ti.eps.pxconnect.app;

import java.util.EventListener;

/**
 * Told by PXConnectApp.updateStatus() to refresh what it shows of the connected device.
 */
public interface UpdateStatusListener extends EventListener
{
    void updateStatus();
}
