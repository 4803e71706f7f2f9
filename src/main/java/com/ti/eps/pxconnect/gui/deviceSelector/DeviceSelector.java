package com.ti.eps.pxconnect.gui.deviceSelector;

import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.MainFrame;

/**
 * Lets the user choose one of the connected devices.
 */
public class DeviceSelector {

    private MainFrame mMainFrame = null;

    public DeviceSelector(MainFrame mainFrame) {
        mMainFrame = mainFrame;
    }

    /**
     * Shows a new device selection dialog, which starts listing the devices, and waits for the
     * user's choice.
     * @return the chosen device, or null when the user cancels
     */
    public PXDevice chooseADevice() {
        DeviceSelectionDialog dialog = new DeviceSelectionDialog(mMainFrame);
        dialog.enumDevices();
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.getChosenDevice();
    }
}
