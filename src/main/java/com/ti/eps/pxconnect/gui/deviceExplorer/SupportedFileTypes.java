package com.ti.eps.pxconnect.gui.deviceExplorer;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * The file types the program knows about and the tests on file names that go with them.
 * Extensions carry their leading dot and are matched ignoring case.
 */
public class SupportedFileTypes {

    /** Extension of a document that lives on the device */
    public static final String docExt = ".txt";

    /** Extension of a backup file: a zip of the device's documents */
    public static final String backupExt = ".bak";

    /** Extension of an OS package: a zip holding an OS image and its manifest */
    public static final String osExt = ".jar";

    /**
     * Returns the extension of a file name with its dot, e.g. ".gz" for "report.tar.gz", or ""
     * when there is none. A leading dot is not an extension, so ".profile" gives "".
     */
    public static String getFileExtension(String fileName) {
        int i = fileName.lastIndexOf('.');
        if (i > 0) {
            return fileName.substring(i);
        }
        return "";
    }

    /**
     * Returns the name or path without its extension, e.g. "/a/b" for "/a/b.bak".
     */
    public static String getFileNameNoExt(String fileName) {
        return fileName.substring(0, fileName.length() - getFileExtension(fileName).length());
    }

    public static boolean isDocumentFileType(String fileName) {
        return docExt.equalsIgnoreCase(getFileExtension(fileName));
    }

    public static boolean isOSType(String fileName) {
        return osExt.equalsIgnoreCase(getFileExtension(fileName));
    }

    /**
     * @return true for the OS image member of an OS package
     */
    public static boolean isOSIMGType(String fileName) {
        return ".img".equalsIgnoreCase(getFileExtension(fileName));
    }

    /**
     * @return true for the manifest member of an OS package
     */
    public static boolean isOSMANType(String fileName) {
        return ".man".equalsIgnoreCase(getFileExtension(fileName));
    }

    /**
     * Only documents and OS packages may be sent to the device.
     */
    public static boolean isFileTypeTransferable(String fileName) {
        return isDocumentFileType(fileName) || isOSType(fileName);
    }

    /**
     * A backup file has the backup extension and opens as a zip.
     */
    public static boolean isQualifiedBackupFile(File file) {
        if (!backupExt.equalsIgnoreCase(getFileExtension(file.getName()))) {
            return false;
        }
        try (ZipFile zip = new ZipFile(file)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
