package com.ti.eps.pxconnect.gui.deviceExplorer;

/**
 * A view that shows files and lists them again when told; SendProcessing and DeleteProcessing
 * refresh it after they change its files.
 */
public interface IRefreshable {

    void refresh();
}
