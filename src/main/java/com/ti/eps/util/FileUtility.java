package com.ti.eps.util;

import java.io.File;

/**
 * File helpers for the host.
 */
public class FileUtility {

    /**
     * Deletes the given files, and folders with everything under them.
     *
     * @return false if anything could not be deleted
     */
    public static boolean recursiveDelete(File[] files) {
        // An unreadable folder lists as null, and it cannot be emptied.
        if (null == files) {
            return false;
        }
        boolean success = true;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                success &= recursiveDelete(files[i].listFiles());
            }
            success &= files[i].delete();
        }
        return success;
    }
}
