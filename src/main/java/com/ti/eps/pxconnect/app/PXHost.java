/*
 * Singleton that presents the local host file system as an IPXDevice, so host files can be used
 * where device files are. Paths are joined with the platform file separator, getRoot picks and
 * caches one root folder, and the host never reports itself as non-responsive.
 */
package com.ti.eps.pxconnect.app;

import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.util.NavFileSystemView;

import java.io.File;

/**
 * Represents the PXC Host as an IPXDevice. Returns a single folder as its
 * root.
 * 
 */
public class PXHost implements IPXDevice {
    private static PXHost sInstance = null;

    private IPXFile mRoot = null;

    private PXHost() {
    }

    public String getSeparator() {
        return java.io.File.separator;
    }

    public String makeFullPath(String parentFullPath, String fileName) {
        // Adds a separator only when the parent lacks one; "/tmp/" and "/tmp" with "a.txt" both
        // give "/tmp/a.txt".
        if (parentFullPath.endsWith(java.io.File.separator)) {
            return parentFullPath + fileName;
        } else {
            return parentFullPath + java.io.File.separator + fileName;
        }
    }

    public static PXHost getInstance() {
        if (null == sInstance) {
            sInstance = new PXHost();
        }
        return sInstance;
    }

    public IPXFile getRoot() {
        if (null == mRoot) {
            // On Mac the root is the user's Desktop, elsewhere the first root from
            // NavFileSystemView; either is computed once.
            if (com.ti.eps.pxconnect.util.PlatformManagement.isMac()) {
                mRoot = new PXHostFile(System.getProperty("user.home")
                        + "/Desktop");
            } else {
                mRoot = new PXHostFile(new NavFileSystemView().getRoots()[0]);
            }
        }
        return mRoot;
    }

    public String getTypeName() {
        return "Host";
    }

    public IPXFile getFile(String fullPath) {
        return new PXHostFile(fullPath);
    }

    public IPXFile getFile(String parentFullPath, String fileName) {
        return new PXHostFile(makeFullPath(parentFullPath, fileName));
    }

    /**
     * Does nothing, so isNonResponsive always stays false for the host.
     */
    public void setNonResponsive() {
    }

    public boolean isNonResponsive() {
        return false;
    }

    /**
     * @return A directory the host can safely use as a temporary folder.
     */
    public IPXFile getTempFolder() {
        java.io.File tempFolder = PlatformManagement.getTempFolder();
        return new PXHostFile(tempFolder);
    }
}
