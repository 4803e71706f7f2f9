package com.ti.eps.pxconnect.connectivity;

/** Simple class to hold a File and the Location of the parent folder */
class FileAndParentFolder {
    /**
     * Holds a file entry together with its parent folder.
     */
    String fileName = "";
    long size = 0;
    boolean isFolder = false;
    String parentFolderPath = "";
    String fullPath = "";

    /**
     * Creates a FileAndParentFolder instance from the passed in params
     * @param fileName
     * @param parentFolderPath
     * @param size
     * @param isFolder
     */
    FileAndParentFolder(String fileName,
                        String parentFolderPath,
                        long size,
                        boolean isFolder) {
        this.fileName = fileName;
        this.parentFolderPath = parentFolderPath;
        this.size = size;
        this.isFolder = isFolder;

        // Computed once here, so a later change to fileName or parentFolderPath does not update
        // it. For example, "x.txt" in "/docs" gives "/docs/x.txt".
        fullPath = parentFolderPath + "/" + fileName;
    }

    /**
     * Two instances are equal when their file names match ignoring case
     * and both are folders or both are files
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FileAndParentFolder) {
            FileAndParentFolder fapf = (FileAndParentFolder) obj;
            // Size and parent folder are not compared, so same-named entries in different folders
            // are equal.
            return (fileName.equalsIgnoreCase(fapf.fileName) && isFolder == fapf.isFolder);
        }

        return false;
    }

    /** Consistent with equals: entries that differ only in case hash alike */
    @Override
    public int hashCode() {
        return fileName.toLowerCase().hashCode();
    }
}
