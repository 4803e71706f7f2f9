package com.ti.eps.util;

import java.io.File;

/**
 * A Windows shortcut (.lnk) file that points at a folder, so it reports itself as a directory.
 */
public class ShortcutDirectory extends File {

    public ShortcutDirectory(String pathname) {
        super(pathname);
    }

    @Override
    public boolean isDirectory() {
        return true;
    }
}
