/*
 * Hands every file-system query of the host browser to the platform's own FileSystemView, held
 * once in a static field, and adds the look and feel's default folder and file icons. The
 * overrides add no behaviour of their own.
 */
package com.ti.eps.util;

import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

/**
 * The file system view of the host browser. The platform's own view does the work.
 */
public class NavFileSystemView extends FileSystemView {

    /**
     * Taken once when the class loads; each override below forwards its arguments here unchanged.
     */
    private static final FileSystemView sSystemView = FileSystemView.getFileSystemView();

    public static Icon getDefaultDirectoryIcon() {
        // Read from UIManager on each call, so the icon follows the current look and feel; it is
        // null when the key holds no Icon.
        return UIManager.getIcon("FileView.directoryIcon");
    }

    public static Icon getDefaultFileIcon() {
        return UIManager.getIcon("FileView.fileIcon");
    }

    @Override
    public File createNewFolder(File containingDir) throws IOException {
        return sSystemView.createNewFolder(containingDir);
    }

    @Override
    public File[] getRoots() {
        return sSystemView.getRoots();
    }

    @Override
    public File[] getFiles(File dir, boolean useFileHiding) {
        return sSystemView.getFiles(dir, useFileHiding);
    }

    @Override
    public String getSystemDisplayName(File f) {
        return sSystemView.getSystemDisplayName(f);
    }

    @Override
    public String getSystemTypeDescription(File f) {
        return sSystemView.getSystemTypeDescription(f);
    }
}
