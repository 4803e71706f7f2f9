package com.ti.eps.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies files on the host.
 */
public class FileCopy {

    /**
     * Copies the file src to dest, replacing dest if it exists.
     *
     * @throws IOException if the copy fails
     */
    public static void copy(File src, File dest) throws IOException {
        Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
