package com.ti.eps.util;

import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Builds and unpacks the zip files the program uses: backup files, which hold the device's
 * documents, and OS packages, which hold an OS image and its manifest.
 */
public class JarExtractor {

    /**
     * Zips the contents of each folder into destFile. Entry names are relative to the folder, so
     * the folder's own name is not stored.
     *
     * @param folders host folders to back up
     * @param destFile the backup file on the host; an existing file is replaced
     * @return false if the zip could not be written
     */
    public static boolean CreateBackupZipFile(IPXFile[] folders, IPXFile destFile) {
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(destFile.getFullPath()))) {
            for (int i = 0; i < folders.length; i++) {
                addFolderContents(zos, new File(folders[i].getFullPath()), "");
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Adds every file and folder under folder, folders as "name/" entries so empty ones survive.
     */
    private static void addFolderContents(ZipOutputStream zos, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        if (null == files) {
            throw new IOException("Cannot list " + folder);
        }
        for (int i = 0; i < files.length; i++) {
            String name = prefix + files[i].getName();
            if (files[i].isDirectory()) {
                zos.putNextEntry(new ZipEntry(name + "/"));
                zos.closeEntry();
                addFolderContents(zos, files[i], name + "/");
            } else {
                zos.putNextEntry(new ZipEntry(name));
                Files.copy(files[i].toPath(), zos);
                zos.closeEntry();
            }
        }
    }

    /**
     * Unpacks a backup file into folder.
     *
     * @return false if the backup file is not a readable zip or cannot be unpacked
     */
    public static boolean extractBackupFileToTempFolder(File zipFile, File folder) {
        try {
            extractZipFileToTempFolder(zipFile, folder);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @return the total unpacked size in bytes of the zip's entries, or 0 if it cannot be read
     */
    public static long getZipFileSize(File zipFile) {
        long size = 0;
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                size += entries.nextElement().getSize();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Unpacks every entry of a zip into folder, keeping the entries' paths.
     *
     * @return the unpacked files (not folders), as File objects, in zip order
     * @throws IOException if the zip is corrupt or a file cannot be written
     */
    public static List extractZipFileToTempFolder(File zipFile, File folder) throws IOException {
        List files = new ArrayList();
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    extractEntry(zip, entry, file);
                    files.add(file);
                }
            }
        }
        return files;
    }

    /**
     * Unpacks the OS package's manifest into folder.
     *
     * @return the manifest file, or null if the package cannot be read or has no manifest
     */
    public static File getManifestInZipFile(File zipFile, File folder) {
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(folder, new File(entry.getName()).getName());
                if (!entry.isDirectory() && SupportedFileTypes.isOSMANType(file.getName())) {
                    extractEntry(zip, entry, file);
                    return file;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes one entry to file, replacing what is there.
     */
    private static void extractEntry(ZipFile zip, ZipEntry entry, File file) throws IOException {
        try (InputStream in = zip.getInputStream(entry)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
