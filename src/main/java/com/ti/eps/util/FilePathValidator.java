package com.ti.eps.util;

import java.io.File;

/**
 * Checks a chosen path against the limits of the host file systems.
 */
public class FilePathValidator {

    /** Longest full path, counting the terminating NUL */
    private static final int MAX_PATH = 260;

    private static final int MAX_NAME = 255;

    private static final String ILLEGAL_CHARS = "\\/:*?\"<>|";

    private File mFile;

    public FilePathValidator(File file) {
        mFile = file;
    }

    public boolean isPathLengthValid() {
        return mFile.getAbsolutePath().length() < MAX_PATH;
    }

    public boolean isFileNameLengthValid() {
        return mFile.getName().length() <= MAX_NAME;
    }

    /**
     * @return true if the file name holds none of the characters \ / : * ? " < > |
     */
    public boolean isNameValid() {
        String name = mFile.getName();
        for (int i = 0; i < name.length(); i++) {
            if (ILLEGAL_CHARS.indexOf(name.charAt(i)) != -1) {
                return false;
            }
        }
        return true;
    }

    public boolean isIllegalName() {
        return !isNameValid();
    }
}
