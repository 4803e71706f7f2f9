package com.ti.eps.pxconnect.gui.util;

import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.Window;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Small helpers shared by the windows.
 */
public class UIUtilities {

    private UIUtilities() {
    }

    /**
     * @param fileName an image file name under ResourceManagement.IMAGE_PATH
     * @return the image, or null when there is no such image
     */
    public static ImageIcon createImageIcon(String fileName) {
        URL url = UIUtilities.class.getResource(ResourceManagement.IMAGE_PATH + fileName);
        return url == null ? null : new ImageIcon(url);
    }

    /** Centers the window on the screen. */
    public static void centerWindow(Window window) {
        window.setLocationRelativeTo(null);
    }
}
