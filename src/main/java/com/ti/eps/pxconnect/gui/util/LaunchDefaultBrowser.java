package com.ti.eps.pxconnect.gui.util;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens a web page in the desktop's default browser.
 */
public class LaunchDefaultBrowser {

    private LaunchDefaultBrowser() {
    }

    /**
     * Shows the page; where the desktop cannot open a browser, the user is told so.
     */
    public static void launchDefaultBrowser(String url) {
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception e) {
            PXConnectApp.getInstance().getUserInfoAndPrompt().displayError(
                    ResourceManagement.getFormattedString("Error.LaunchBrowser", new Object[] { url }));
        }
    }
}
