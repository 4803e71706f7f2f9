package com.ti.eps.pxconnect.app;

import com.ti.eps.pxconnect.connectivity.FileAttributes;
import com.ti.eps.pxconnect.connectivity.IConnectivityAPI;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.gui.util.CouldTakeAwhile;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.util.NavFileSystemView;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JFileChooser;

/**
 * In our application model, represents a file on the PX device. May or may not
 * actually exist
 * 
 */
public class PXFile implements IPXFile {
    /** Complete, fully-qualified pathname for the file */
    private String mFullPath = "";
    private IPXDevice mDevice = null;
    private FileAttributes mAttrs = null;

    /**
     * Strips one trailing separator character so "/a/b/" and "/a/b" give the same name, parent and
     * equality. The device must be non-null and fullPath non-null.
     */
    public PXFile(IPXDevice device, String fullPath) {
        mDevice = device;
        if (fullPath.endsWith(mDevice.getSeparator())) {
            mFullPath = fullPath.substring(0, fullPath.length() - 1);
        } else {
            mFullPath = fullPath;
        }
    }

    /**
     * Tests whether this PX file really exists on the PX connected to this
     * device.
     * 
     * @return true if the file exists on the device, false if it does not
     * @throws DeviceException if unable to communication with the device
     */
    public boolean doesExist() throws DeviceException {
        // Clears the cached attributes so the device is queried again; a not-found reply means
        // false rather than an error. On success the fresh attributes stay cached.
        mAttrs = null;
        try {
            return getAttrs() != null;
        } catch (DeviceFileNotFoundException dfnfe) {
            return false;
        }
    }

    public IPXDevice getDevice() {
        return mDevice;
    }

    public String getExtension() {
        String s = getName();
        String ext = "";
        // The extension keeps its dot, so "notes.txt" gives ".txt". A leading dot is not an
        // extension, so ".profile" gives "".
        int i = s.lastIndexOf('.');
        if (i > 0 && i < s.length()) {
            ext = s.substring(i);
        }
        return ext;
    }

    public String getFullPath() {
        return mFullPath;
    }

    public String getName() {
        return getNameOfPath(mFullPath);
    }

    public String getDisplayName() {
        // Only a path whose first "/documents" starts after index 0 and ends the path gets the
        // localized name. "/x/documents" qualifies; "/documents" and "/documents/y" do not.
        int indexOfDocFolderName = mFullPath.indexOf("/documents");
        if (indexOfDocFolderName > 0
                && (indexOfDocFolderName + "/documents".length() == mFullPath
                        .length())) {
            return ResourceManagement.getRes().getString(
                    "NameOfDocumentsFolder");
        }
        return getName();
    }

    public String getRenameablePortionOfName() {
        String fileName = getDisplayName();
        // Uses only attributes already cached and never queries the device. If none are loaded
        // yet, a folder is treated like a file and loses its text after the last dot.
        if (mAttrs != null && mAttrs.isFolder()) {
            return fileName;
        } else {
            int i = fileName.lastIndexOf('.');
            if (i > 0) {
                return fileName.substring(0, i);
            }
        }
        return fileName;
    }

    protected String getNameOfPath(String path) {
        // With "/" as the separator, "/a/b.txt" gives "b.txt". A path with no separator is
        // returned whole.
        int index = path.lastIndexOf(mDevice.getSeparator());
        if (index == -1) {
            return path;
        }
        return path.substring(index + 1);
    }

    public String getParentPath() {
        // "/a" has the parent "", which is the root path.
        int index = mFullPath.lastIndexOf(mDevice.getSeparator());
        if (index == -1) {
            return "";
        }
        return mFullPath.substring(0, index);
    }

    public String getParentName() {
        return getNameOfPath(getParentPath());
    }

    public boolean isFile() throws DeviceException {
        return !isFolder();
    }

    public boolean isFolder() throws DeviceException {
        return getAttrs().isFolder();
    }

    public boolean isReadable() {
        // always reported as readable
        return true;
    }

    public boolean isWritable() {
        // always reported as writable
        return true;
    }

    /**
     * On current thread, query the PX for the list of documents in the current
     * directory. May take some time. If any errors, will throw an exception.
     * 
     * @return An array of IPXFile representing the contents of the directory,
     *         or null if this is not a folder
     * @throws DeviceException if unable to retrieve the file listing from the
     *         device
     */
    public IPXFile[] nonThreadedListFiles() throws DeviceException {
        if (getDevice().isNonResponsive()) {
            throw new DeviceNotConnectedException();
        } else {
            try {
                IPXFile files[] = null;
                if (isFolder()) {
                    FileAttributes fileattrs[] = PXConnectApp.getInstance()
                            .getConnectAPI().enumDirectory(mFullPath);
                    files = new IPXFile[fileattrs.length];
                    for (int i = 0; i < fileattrs.length; i++) {
                        PXFile file = new PXFile(mDevice, mDevice
                                .makeFullPath(mFullPath, fileattrs[i].getName()));
                        // Children reuse the attributes from the listing, so their isFolder or
                        // getSize calls do not each query the device.
                        file.mAttrs = fileattrs[i];
                        files[i] = file;
                    }
                }
                // Stays null when this is not a folder.
                return files;
            } catch (DeviceNotConnectedException dnce) {
                // mark the device as non-responsive, then rethrow
                getDevice().setNonResponsive();
                throw dnce;
            }
        }
    }

    /**
     * Shared by every instance; read and written only while listFiles holds the class lock.
     */
    private static IPXFile[] currentDirListing = null;

    private static DeviceException currentDirListingException = null;

    /**
     * Query the PX for the list of documents in the current directory, running
     * the query through CouldTakeAwhile. If any errors, will throw an
     * exception.
     * 
     * @return An array of IPXFile representing the contents of the directory,
     *         or null if this is not a folder
     * @throws DeviceException
     */
    public IPXFile[] listFiles() throws DeviceException {
        synchronized (getClass()) {
            // Reset so a previous call's listing or exception is never returned.
            currentDirListing = null;
            currentDirListingException = null;
            new CouldTakeAwhile(new Runnable() {
                public void run() {
                    try {
                        currentDirListing = nonThreadedListFiles();
                    } catch (DeviceException dxe) {
                        currentDirListingException = dxe;
                    }
                }
            }).start();
            // Reading the results right after start() relies on start() not returning before the
            // runnable has finished.
            if (null != currentDirListingException) {
                throw currentDirListingException;
            }
            return currentDirListing;
        }
    }

    /**
     * Make a "unique" file in the current directory, probably but not
     * guaranteed to be unique: can't guarantee that a file with this name
     * won't be written to the directory while the caller is waiting.
     * 
     * @return a file with a unique name, or null if none was found
     * @throws DeviceException
     */
    protected PXFile mkUniqueCopyFile(String prefix1, String prefix2,
            String filename) throws DeviceException {
        PXFile file = null;
        // Tries numbers 1 to 998. The first name has no number, e.g. "P1 P2 name"; later ones look
        // like "P1 (2) P2 name". Each try queries the device. Returns null if every name is taken.
        for (int num = 1; (null == file) && (num < 999); ++num) {
            if (1 == num) {
                file = new PXFile(mDevice, mDevice.makeFullPath(getFullPath(),
                        prefix1 + " " + prefix2 + " " + filename));
            } else {
                file = new PXFile(mDevice, mDevice.makeFullPath(getFullPath(),
                        prefix1 + " (" + num + ") " + prefix2 + " " + filename));
            }
            if (file.doesExist()) {
                file = null;
            }
        }
        return file;
    }

    public void copyFrom(IPXFile srcFile, PXStatus status)
            throws DeviceException {
        if (getDevice().isNonResponsive()) {
            throw new DeviceNotConnectedException();
        }
        IConnectivityAPI connectAPI = PXConnectApp.getInstance()
                .getConnectAPI();
        // By default the copy keeps the source name inside this folder.
        String destFullPath = getDevice().makeFullPath(getFullPath(),
                srcFile.getName());
        // An existing destination must be a folder; a destination that does not exist is used as a
        // folder path.
        if (doesExist() && !isFolder()) {
            status.setError("InternalError.MustCopyToFolder");
        } else if (srcFile instanceof PXFile) {
            // Copying into the source's own folder would reuse its name, so a numbered duplicate
            // name is chosen instead.
            if (srcFile.getParentPath().equals(getFullPath())) {
                PXFile destFile = mkUniqueCopyFile(ResourceManagement
                        .getRes().getString("DuplicateFileName.Prefix1"),
                        ResourceManagement.getRes().getString(
                                "DuplicateFileName.Prefix2"),
                        srcFile.getName());
                destFullPath = destFile.getFullPath();
            }
            try {
                connectAPI.copyFile(srcFile.getFullPath(), destFullPath,
                        status);
            } catch (DeviceNotConnectedException dnce) {
                // mark the device as non-responsive, then rethrow
                getDevice().setNonResponsive();
                throw dnce;
            }
        } else if (srcFile.isFolder()) {
            // sending folders is not supported
            status.setError("InternalError.CantSendFolder");
        } else if (srcFile.getDevice() == PXConnectApp.getInstance()
                .hostAsDevice()) {
            try {
                connectAPI.sendFile(srcFile.getFullPath(), destFullPath,
                        status);
            } catch (DeviceNotConnectedException dnce) {
                // mark the device as non-responsive, then rethrow
                getDevice().setNonResponsive();
                throw dnce;
            } catch (DeviceFileXferException dfxe) {
                // sending file to device: did it fail because this
                // documents folder is missing, and so can't create the file
                if (!doesExist()
                        && dfxe.getMessage().equals(
                                "Error.DeviceFileXfer.Send.BadPath")) {
                    throw new DeviceFileXferException(
                            "Error.DeviceFileXfer.Send.DestMissing");
                }
                throw dfxe;
            }

        } else {
            // can't determine how to send file
            status.setError("Error.BadSendDestination");
        }
    }

    public void mkDir() throws DeviceException {
        if (getDevice().isNonResponsive()) {
            throw new DeviceNotConnectedException();
        } else {
            IConnectivityAPI connectAPI = PXConnectApp.getInstance()
                    .getConnectAPI();
            try {
                connectAPI.mkDir(getFullPath());
            } catch (DeviceNotConnectedException dnce) {
                // mark the device as non-responsive, then rethrow
                getDevice().setNonResponsive();
                throw dnce;
            }
        }
    }

    /**
     * Makes a child directory with a unique name in this directory.
     * 
     * @return IPXFile representing new child directory
     * @throws DeviceException MkDirException if no unique name was found
     */
    public IPXFile mkUniqueChildDir(String prefix) throws DeviceException {
        if (getDevice().isNonResponsive()) {
            throw new DeviceNotConnectedException();
        } else {
            PXFile file = null;
            // Candidates are prefix plus number with no space, e.g. "Folder1", then "Folder2", up
            // to 998.
            for (int num = 1; (null == file) && (num < 999); ++num) {
                file = new PXFile(mDevice, mDevice.makeFullPath(getFullPath(),
                        prefix + num));
                if (file.doesExist()) {
                    file = null;
                }
            }
            if (null == file) {
                throw new MkDirException();
            } else {
                file.mkDir();
            }
            return file;
        }
    }

    /**
     * Delete this file, or if folder, delete folder.
     * 
     * @throws DeviceException
     */
    public void delete() throws DeviceException {
        if (getDevice().isNonResponsive()) {
            throw new DeviceNotConnectedException();
        } else {
            IConnectivityAPI connectAPI = PXConnectApp.getInstance()
                    .getConnectAPI();
            try {
                // May query the device for attributes; anything not reported as a folder is
                // deleted as a file.
                if (isFile()) {
                    connectAPI.delete(getFullPath());
                } else {
                    // The device root is never removed. The match is by full path only.
                    if (equals(getDevice().getRoot())) {
                        throw new DeleteFileException();
                    }
                    connectAPI.rmDir(getFullPath());
                }
            } catch (DeviceNotConnectedException dnce) {
                // mark the device as non-responsive, then rethrow
                getDevice().setNonResponsive();
                throw dnce;
            }
        }
    }

    public void rename(String newNameMinusExtension) throws DeviceException {
        // A blank name is ignored silently rather than reported.
        if (newNameMinusExtension.trim().length() == 0) {
            return; // ignore typing in empty string
        }

        if (getDevice().isNonResponsive()) {
            throw new DeviceNotConnectedException();
        } else {
            if (getDevice().getRoot().equals(this)) {
                // Can't rename device root
                throw new RenameFileException();
            }
            IConnectivityAPI connectAPI = PXConnectApp.getInstance()
                    .getConnectAPI();
            try {
                String newName;
                // Files keep their current extension; folders take the name as typed.
                if (isFile()) {
                    newName = newNameMinusExtension + getExtension();
                } else {
                    newName = newNameMinusExtension;
                }
                connectAPI.rename(getFullPath(), newName);
                // The path is updated only after the device rename succeeds. A top-level item with
                // parent "" becomes separator plus name.
                mFullPath = getParentPath() + getDevice().getSeparator()
                        + newName;
            } catch (DeviceNotConnectedException dnce) {
                getDevice().setNonResponsive();
                throw dnce;
            } catch (RenameFileException rfe) {
                // If the file still exists, the device's own error is kept; otherwise a generic
                // rename failure is reported.
                if (doesExist()) {
                    throw rfe; // known exception, rethrow
                } else {
                    throw new RenameFileException("Error.RenameFailed");
                }
            }
        }
    }

    public String toString() {
        return getDevice().getTypeName() + ":" + getFullPath();
    }

    private static final Collator collator = Collator
            .getInstance(java.util.Locale.getDefault());

    public long getSize() throws DeviceException {
        return getAttrs().getSize();
    }

    public String[] getHierarchy() {
        // The first character, the leading separator, is dropped, so "/a/b" gives {"a","b"}. The
        // root gives {""}.
        if (mFullPath.equals("")) // root node
        {
            return new String[] { "" };
        }
        return mFullPath.substring(1).split(mDevice.getSeparator());
    }

    /**
     * Throws whenever the device is non-responsive, even if attributes are cached. The root path
     * gets fresh empty attributes on every call; other paths are cached until doesExist clears
     * them.
     */
    private FileAttributes getAttrs() throws DeviceException {
        if (getDevice().isNonResponsive()) {
            throw new DeviceNotConnectedException();
        } else if (null == getFullPath() || 0 == getFullPath().length()) {
            // special case: this object represents PX root, which has no
            // attributes - everything else does
            mAttrs = new FileAttributes();
        } else {
            if (null == mAttrs) {
                try {
                    mAttrs = PXConnectApp.getInstance().getConnectAPI()
                            .getFileAttributes(getFullPath());
                } catch (DeviceNotConnectedException dnce) {
                    // mark the device as non-responsive, then rethrow
                    getDevice().setNonResponsive();
                    throw dnce;
                }
            }
        }
        return mAttrs;
    }

    public int compareTo(Object o) {
        if (o instanceof IPXFile) {
            IPXFile other = (IPXFile) o;

            String thisPrefix = "";
            String otherPrefix = "";
            try {
                // Folders ("A") sort before files ("B"). If a query fails, any prefix not yet set
                // stays empty and the order falls back to the name.
                thisPrefix = (isFolder() ? "A" : "B");
                otherPrefix = (other.isFolder() ? "A" : "B");
            } catch (DeviceException dxe) {
                // Ignore: prefixes not yet set stay empty
            }
            String prepended = thisPrefix + getDisplayName();
            String otherPrepended = otherPrefix + other.getDisplayName();
            // Lowercased first so letter case does not affect the order.
            return collator.compare(prepended.toLowerCase(),
                    otherPrepended.toLowerCase());
        } else {
            // Objects that are not files are ordered by their string form.
            return toString().compareTo(o.toString());
        }
    }

    static NavFileSystemView fileSystemView = new NavFileSystemView();

    static JFileChooser fileChooser = new JFileChooser();

    static Icon folderIcon = NavFileSystemView.getDefaultDirectoryIcon();

    static String folderDescription = "Folder";

    static Icon fileIcon = NavFileSystemView.getDefaultFileIcon();

    static String fileDescription = "File";
    static {
        // Runs when the class loads and needs the host temp folder. A real host folder and a temp
        // file with the document extension supply the system icon and type text shown for device
        // items.
        File aFolder = new File(PXHost.getInstance().getTempFolder()
                .getFullPath());
        folderIcon = fileChooser.getIcon(aFolder);
        folderDescription = fileSystemView.getSystemTypeDescription(aFolder);
        File aFile = null;
        try {
            aFile = File.createTempFile("PXC", SupportedFileTypes.docExt);
        } catch (IOException ioe) {
            // give up on getting icon
        }
        // If the temp file could not be created, the default file icon and "File" text remain.
        if (null != aFile) {
            fileIcon = fileChooser.getIcon(aFile);
            fileDescription = fileSystemView.getSystemTypeDescription(aFile);
            aFile.delete();
        }
    }

    public Icon getIcon() throws DeviceException {
        if (isFolder()) {
            return folderIcon;
        } else {
            return fileIcon;
        }
    }

    public String getTypeString() throws DeviceException {
        if (isFolder()) {
            return folderDescription;
        } else {
            return fileDescription;
        }
    }

    public long getModifiedDate() throws DeviceException {
        // The device date is in seconds; e.g. 1000 becomes 1,000,000 milliseconds.
        return getAttrs().getDate() * 1000L;
    }

    public boolean equals(Object obj) {
        // Equality is by full path only; the device is not compared.
        if (obj instanceof PXFile) {
            PXFile other = (PXFile) obj;
            if (other.getFullPath().equals(getFullPath())) {
                return true;
            }
        }
        return false;
    }
}
