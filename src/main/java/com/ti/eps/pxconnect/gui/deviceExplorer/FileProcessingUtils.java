package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.IPXFile;

import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Helpers shared by the send, delete and device information code.
 */
public class FileProcessingUtils {

    /**
     * Lists the given files and, for each folder, everything under it; a folder comes before its
     * contents.
     *
     * @param fileArray files and folders; null stands for none
     * @return a Vector of IPXFile
     * @throws DeviceException when a folder cannot be listed
     */
    public static Vector expandFoldersInFileArray(IPXFile[] fileArray) throws DeviceException {
        Vector expanded = new Vector();
        // A folder that cannot be listed gives null, which adds nothing.
        if (null != fileArray) {
            for (int i = 0; i < fileArray.length; i++) {
                expanded.add(fileArray[i]);
                if (fileArray[i].isFolder()) {
                    expanded.addAll(expandFoldersInFileArray(fileArray[i].listFiles()));
                }
            }
        }
        return expanded;
    }

    /**
     * Finds the folder a file goes to: the file's parent path relative to srcParentFolder,
     * recreated under destFolder. A file directly in srcParentFolder goes to destFolder itself.
     *
     * @param srcParentFolder full path of the parent of the transferred selection
     * @param file the file being transferred, somewhere under srcParentFolder
     * @param destFolder the folder the selection goes to
     */
    public static IPXFile determineCurrentDestFolder(String srcParentFolder, IPXFile file, IPXFile destFolder) {
        IPXFile currentDestFolder = destFolder;
        String relativePath = file.getParentPath().substring(srcParentFolder.length());
        String[] names = relativePath.split(Pattern.quote(file.getDevice().getSeparator()));
        for (int i = 0; i < names.length; i++) {
            if (names[i].length() > 0) {
                currentDestFolder = currentDestFolder.getDevice().getFile(currentDestFolder.getFullPath(), names[i]);
            }
        }
        return currentDestFolder;
    }

    /**
     * @return the total size in bytes of the document files among the given files and under the
     *         given folders
     */
    public static long CalcTotalSizeOfDocuments(IPXFile[] fileArray) throws DeviceException {
        long total = 0;
        Vector files = expandFoldersInFileArray(fileArray);
        for (int i = 0; i < files.size(); i++) {
            IPXFile file = (IPXFile) files.get(i);
            if (file.isFile() && SupportedFileTypes.isDocumentFileType(file.getName())) {
                total += file.getSize();
            }
        }
        return total;
    }
}
