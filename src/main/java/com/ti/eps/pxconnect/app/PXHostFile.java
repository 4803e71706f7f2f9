/*
 * Wraps a host File as an IPXFile so the app can browse, copy into, rename, create and delete host
 * files and folders alongside files on a connected device. The constructor resolves Windows .lnk
 * shortcuts that point to folders: mFullPath then holds the target path while mFileObject is a
 * ShortcutDirectory, and listing, equality and the hierarchy use that path. Display name, icon,
 * type text, size, folder flag and modified date are looked up lazily once and cached per
 * instance, and rename clears only part of that cache. Listing goes through listFiles, which runs
 * nonThreadedListFiles inside a CouldTakeAwhile and hands results back through static fields
 * guarded by the class lock.
 */
package com.ti.eps.pxconnect.app;

import com.ti.eps.pxconnect.connectivity.IConnectivityAPI;
import com.ti.eps.pxconnect.gui.util.CouldTakeAwhile;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.util.FileCopy;
import com.ti.eps.util.NavFileSystemView;
import com.ti.eps.util.ShortcutDirectory;
import com.ti.eps.util.ShortcutParser;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JFileChooser;

/**
 * An implementation of IPXFile, specifically for files on the host.
 */
public class PXHostFile implements IPXFile
{
    /**
     * Absolute path of the file, or of the shortcut's target when the constructor resolved a
     * folder shortcut; equals, toString and getHierarchy are based on it.
     */
    private String mFullPath = "";

    private IPXDevice mDevice = null;

    /**
     * Cached length; -1 means not yet read, so getSize queries the file system only on its first
     * call.
     */
    private long mSize = -1;

    private Icon mIcon = null;

    private String mTypeDescription = null;

    private String mDisplayName = null;

    /**
     * Tri-state folder cache: -1 unknown, 1 folder, 0 not a folder, set on the first isFolder call
     * and not reset by rename.
     */
    private byte mIsFolder = -1;

    /**
     * Cached last-modified time; it stays -1 for drive roots, which getModifiedDate never queries.
     */
    private long mModifiedDate = -1;

    /**
     * Shared by all instances for display names, type descriptions and directory listings.
     */
    static NavFileSystemView fileSystemView = new NavFileSystemView();

    /**
     * Shared by all instances and used only to obtain system icons.
     */
    static JFileChooser fileChooser = new JFileChooser();

    /**
     * The File actually queried for existence, attributes and listing; for a resolved folder
     * shortcut this is a ShortcutDirectory built from the .lnk path.
     */
    private File mFileObject = null;

    public PXHostFile(File fileObj)
    {
        mFullPath = fileObj.getAbsolutePath();
        mFileObject = fileObj;
        if (mFullPath.endsWith(".lnk"))
        {
            ShortcutParser sp = new ShortcutParser(fileObj);
            // Only links to folders are resolved; a shortcut to a file stays a plain .lnk file.
            if (sp.isLink() && sp.isDirectory())
            {
                mFileObject = new ShortcutDirectory(fileObj.getAbsolutePath());
                mFullPath = sp.getFullPath();
                if (mFullPath.equals("\\"))
                {
                    // shortcut target could not be resolved; treat it as a plain file
                    mFileObject = fileObj;
                    mFullPath = fileObj.getAbsolutePath();
                }
            }
        }
        // Every host file belongs to the single PXHost device.
        mDevice = PXHost.getInstance();
    }

    public PXHostFile(String path)
    {
        this(new File(path));
    }

    /**
     * @see com.ti.eps.pxconnect.app.IPXFile#doesExist()
     */
    public boolean doesExist()
    {
        return mFileObject.exists();
    }

    /**
     * @see com.ti.eps.pxconnect.app.IPXFile#getDevice()
     */
    public IPXDevice getDevice()
    {
        return mDevice;
    }

    /**
     * @see com.ti.eps.pxconnect.app.IPXFile#getExtension()
     */
    public String getExtension()
    {
        String s = getName();
        String ext = "";
        int i = s.lastIndexOf('.');

        // The i > 0 test skips names that start with a dot, so ".profile" has no extension, while
        // "a.tar.gz" yields ".gz" with the dot included.
        if (i > 0 && i < s.length())
        {
            ext = s.substring(i);
        }
        return ext;
    }

    /**
     * @see com.ti.eps.pxconnect.app.IPXFile#getFullPath()
     */
    public String getFullPath()
    {
        return mFullPath;
    }

    /**
     * @see com.ti.eps.pxconnect.app.IPXFile#getName()
     */
    public String getName()
    {
        return mFileObject.getName();
    }

    /**
     * @see com.ti.eps.pxconnect.app.IPXFile#getDisplayName()
     */
    public String getDisplayName()
    {
        if (null == mDisplayName)
        {
            // Computed once; rename sets mDisplayName back to null so the new name is fetched on
            // the next call.
            mDisplayName = fileSystemView.getSystemDisplayName(mFileObject);
        }
        return mDisplayName;
    }

    /**
     * @see com.ti.eps.pxconnect.app.IPXFile#getRenameablePortionOfName()
     */
    public String getRenameablePortionOfName()
    {
        String fileName = getDisplayName();
        // Folders are renamed whole, so a folder called "my.data" keeps its dot.
        if (isFolder())
            return fileName;

        // return all but the extension
        int i = fileName.lastIndexOf('.');
        // "report.final.txt" gives "report.final"; rename later appends getExtension, ".txt",
        // again.
        if (i > 0)
        {
            fileName = fileName.substring(0, i);
        }
        return fileName;
    }

    /**
     * @see com.ti.eps.pxconnect.app.IPXFile#isFile()
     */
    public boolean isFile()
    {
        return !isFolder();
    }

    /**
     * @see com.ti.eps.pxconnect.app.IPXFile#isFolder()
     */
    public boolean isFolder()
    {
        if (mIsFolder == -1)
        {
            // Cached after the first call, so a path that later changes between file and folder
            // still reports the first answer.
            mIsFolder = (byte) (mFileObject.isDirectory() ? 1 : 0);
        }
        return mIsFolder == 1;
    }

    /**
     * @see com.ti.eps.pxconnect.app.IPXFile#isReadable()
     */
    public boolean isReadable()
    {
        return mFileObject.canRead();
    }

    /**
     * @see com.ti.eps.pxconnect.app.IPXFile#isWritable()
     */
    public boolean isWritable()
    {
        return mFileObject.canWrite();
    }

    /**
     * @see com.ti.eps.pxconnect.app.IPXFile#listFiles()
     */
    public IPXFile[] nonThreadedListFiles() throws DeviceException
    {
        File fileObj;
        // For a resolved shortcut the listing must come from the target folder, so a plain File is
        // built from mFullPath instead of listing the ShortcutDirectory.
        if (mFileObject instanceof ShortcutDirectory)
        {
            fileObj = new File(mFullPath);
        } else
        {
            fileObj = mFileObject;
        }
        IPXFile[] pxfiles = null;

        // A missing folder leaves pxfiles null rather than an empty array, and that null is
        // returned to callers.
        if (null != fileObj && fileObj.exists())
        {
            File[] files = null;
            try
            {
                // Listing can fail, e.g. when the host directory is not readable
                files = fileSystemView.getFiles(fileObj, false);
            } catch (Throwable e)
            {
                System.out.println("Exception occured during PXHostFile.listFiles(): " + e);
                // Any listing failure, runtime errors included, is reported to callers as an
                // inaccessible host folder with this resource key.
                throw new DeviceFileNotFoundException("Error.CantAccessHostFolder");
            }
            File[] extraFiles = null;
            // Only when this object is the device root (an identity comparison) are the contents
            // of /Volumes appended after the normal entries.
            if (PlatformManagement.isMac() && getDevice().getRoot() == this)
            {
                // mac: also list mounted volumes under the root
                extraFiles = fileSystemView.getFiles(new File("/Volumes"), false);
            }
            if (null != files)
            {
                // Example: 5 folder entries plus 2 volumes give an array of 7, with the volumes at
                // indices 5 and 6.
                int length = files.length + (extraFiles != null ? extraFiles.length : 0);
                pxfiles = new IPXFile[length];
                for (int i = 0; i < files.length; i++)
                {
                    pxfiles[i] = new PXHostFile(files[i]);
                }
                if (extraFiles != null)
                {
                    for (int i = 0; i < extraFiles.length; i++)
                    {
                        pxfiles[i + files.length] = new PXHostFile(extraFiles[i]);
                    }
                }
            }
        }
        return pxfiles;
    }

    /**
     * Hand-off slots between the listing Runnable and listFiles; being static, they are shared by
     * listings of every host folder, which the class lock serializes.
     */
    private static IPXFile[] currentDirListing = null;

    private static DeviceException currentDirListingException = null;

    public IPXFile[] listFiles() throws DeviceException
    {
        // Holding the class lock keeps another listFiles call from resetting or overwriting the
        // slots before this call reads them.
        synchronized (this.getClass())
        {
            // Cleared first so a result or exception left by an earlier listing is not returned.
            currentDirListing = null;
            currentDirListingException = null;
            new CouldTakeAwhile(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        currentDirListing = nonThreadedListFiles();
                    } catch (DeviceException e)
                    {
                        currentDirListingException = e;
                    }
                }
            }).start();

            // The exception captured inside the Runnable is rethrown on the calling thread;
            // otherwise the listing, possibly null, is returned.
            if (currentDirListingException != null)
                throw currentDirListingException;
            return currentDirListing;
        }
    }

    public String toString()
    {
        return getDevice().getTypeName() + ":" + getFullPath();
    }

    public long getSize()
    {
        if (mSize == -1)
        {
            // Read once and cached; rename does not clear it.
            mSize = mFileObject.length();
        }
        return mSize;
    }

    public String[] getHierarchy()
    {
        // The separator is preceded by a backslash so split treats it literally; with "\" as
        // separator, "C:\a\b" yields "C:", "a", "b".
        return mFullPath.split("\\" + mDevice.getSeparator());
    }

    /**
     * Locale-aware ordering for compareTo, shared by all instances.
     */
    private static final Collator collator = Collator.getInstance(Locale.getDefault());

    public int compareTo(Object o)
    {
        if (o instanceof IPXFile)
        {
            IPXFile other = (IPXFile) o;

            // if one is folder, and other is file sort the folder first
            String thisPrefix = "";
            String otherPrefix = "";
            try
            {
                // Prefixing "A" to folders and "B" to files sorts folders before files: folder
                // "Zeta" compares as "azeta" against file "alpha" as "balpha".
                thisPrefix = (isFolder()) ? "A" : "B";
                otherPrefix = (other.isFolder()) ? "A" : "B";
            } catch (DeviceException e)
            {
                // folder state unknown; compare by name only
            }
            String prepended = thisPrefix + getDisplayName();
            String otherPrepended = otherPrefix + other.getDisplayName();
            // Both strings are lowercased before collation, so case does not affect the order.
            return collator.compare(prepended.toLowerCase(), otherPrepended.toLowerCase());
        } else
        {
            // Objects that are not IPXFile are compared by their string forms, such as
            // "typeName:path".
            return toString().compareTo(o.toString());
        }
    }

    /**
     * @see com.ti.eps.pxconnect.app.IPXFile#getIcon()
     */
    public Icon getIcon()
    {
        if (null == mIcon)
        {
            mIcon = fileChooser.getIcon(mFileObject);
        }
        return mIcon;
    }

    /**
     * Make a unique copy filename based on a string. Checks for duplicates in "this" IPXFile
     */
    protected PXHostFile mkUniqueCopyFile(String prefix1, String prefix2, String filename) throws DeviceException
    {
        PXHostFile file = null;
        int num = 1;
        // Tries num 1 through 998 and returns null if every candidate already exists.
        while (null == file && num < 999)
        {

            if (num == 1)
            {
                // The first candidate has no number, prefix1 + " " + prefix2 + " " + filename;
                // later ones insert " (num)" after prefix1, so num 2 gives prefix1 + " (2) " +
                // prefix2 + " " + filename.
                file = new PXHostFile(mDevice.makeFullPath(getFullPath(), prefix1 + " " + prefix2 + " " + filename));
            } else
            {
                file = new PXHostFile(mDevice.makeFullPath(getFullPath(), prefix1 + " (" + num + ") " + prefix2 + " "
                        + filename));
            }
            // check to see if it exists. if it does then we need a more unique name
            if (file.doesExist())
            {
                num++;
                file = null;
            }
        }

        return file;
    }

    /**
     * Copies srcFile into this host folder. The source may be a host file or
     * a file on the connected device; folders from the device are rejected.
     *
     * @see com.ti.eps.pxconnect.app.IPXFile#copyFrom(com.ti.eps.pxconnect.app.IPXFile, com.ti.eps.pxconnect.app.PXStatus)
     */
    public void copyFrom(IPXFile srcFile, PXStatus status) throws DeviceException
    {
        IConnectivityAPI connectAPI = PXConnectApp.getInstance().getConnectAPI();
        // The copy keeps the source's name inside this folder; only a same-folder host copy
        // changes it.
        String destFullPath = getDevice().makeFullPath(getFullPath(), srcFile.getName());

        // If file already exists, and it is not a folder, report error
        if (doesExist() && !isFolder())
        {
            status.setError("InternalError.MustCopyToFolder");
        } else if (srcFile instanceof PXHostFile)
        {
            PXHostFile srcHostFile = (PXHostFile) srcFile;
            PXHostFile destHostFile = (PXHostFile) getDevice().getFile(destFullPath);

            // can't copy a file unto itself. Copy file and create
            // new name instead.
            if (srcFile.getParentPath().equals(getFullPath()))
            {
                destHostFile = mkUniqueCopyFile(ResourceManagement.getRes().getString("DuplicateFileName.Prefix1"),
                        ResourceManagement.getRes().getString("DuplicateFileName.Prefix2"), srcFile.getName());
            }

            try
            {
                FileCopy.copy(srcHostFile.mFileObject, destHostFile.mFileObject);
                // Host copies report completion in one step, and an IOException becomes a status
                // error rather than an exception.
                status.setProgressPercentage(100);
            } catch (IOException e)
            {
                status.setError("Error.IntraHostXferFailure");
            }
        } else if (srcFile.isFolder())
        {
            // cannot copy folder from device
            status.setError("InternalError.CantSendFolder");
        } else if (srcFile.getDevice() == PXConnectApp.getInstance().connectedDevice())
        {
            if (srcFile.getDevice().isNonResponsive())
            {
                // A device already marked non-responsive is not contacted again.
                throw new DeviceNotConnectedException();
            } else
            {
                try
                {
                    // reject names reserved on the host
                    if (isInvalidFileNameOnHost(srcFile.getName()))
                    {
                        throw new DeviceFileXferException("Error.DeviceFileXfer.InvalidFilename");
                    }
                    connectAPI.getFile(srcFile.getFullPath(), destFullPath, status);
                } catch (DeviceNotConnectedException e)
                {
                    // make the device nonresponsive
                    srcFile.getDevice().setNonResponsive();
                    // Because the device is now marked, later copies from it fail at the
                    // isNonResponsive check without contacting it.
                    throw e;
                } catch (DeviceFileXferException dfxe)
                {
                    // Extra information for some failure modes
                    PXHostFile destHostFile = (PXHostFile) getDevice().getFile(destFullPath);

                    // Is it permissons problem on host, or is it a device problem?
                    if (!(doesExist() && isReadable() && isWritable()
                            && (!destHostFile.doesExist() || destHostFile.isWritable()) && dfxe.getMessage().equals(
                            "Error.DeviceFileXfer.HostIOFailed")))
                    {
                        // rethrow it
                        throw dfxe;
                    }
                    throw new DeviceFileXferException("Error.DeviceFileXfer.ToHostFailure");
                }
            }
        } else
        {
            status.setError("Error.BadSendDestination");
        }
    }

    /**
     * Windows device names, compared case-insensitively by isInvalidFileNameOnHost.
     */
    private static String[] invalidNames =
    { "lpt1", "lpt2", "lpt3", "lpt4", "lpt5", "lpt6", "lpt7", "lpt8", "lpt9", "com1", "com2", "com3", "com4",
            "com5", "com6", "com7", "com8", "com9" };

    /**
     * Checks for invalid file names on the HOST. If on mac, no check is required
     * @param fileName the name to check for validity
     * @return if the name is not valid, true
     *          else, false
     */
    private boolean isInvalidFileNameOnHost(String fileName)
    {
        if (PlatformManagement.isMac())
            return false; // don't check mac

        // Windows checks w/o suffix
        // strip off any suffix
        int i = fileName.lastIndexOf('.');
        // Only the last suffix is removed, so "COM1.txt" is rejected while "lpt1.tar.gz" becomes
        // "lpt1.tar" and passes.
        if (i > 0 && i < fileName.length())
        {
            fileName = fileName.substring(0, i);
        }

        for (int j = 0; j < invalidNames.length; j++)
        {
            if (fileName.equalsIgnoreCase(invalidNames[j]))
                return true;
        }
        return false;
    }

    /**
     * @see com.ti.eps.pxconnect.app.IPXFile#mkDir()
     */
    public void mkDir() throws DeviceException
    {
        // File.mkdir creates only this one level and returns false when the parent is missing or
        // the path already exists.
        boolean success = mFileObject.mkdir();
        if (!success)
        {
            throw new MkDirException();
        }
    }

    /**
     * @see com.ti.eps.pxconnect.app.IPXFile#mkUniqueChildDir(java.lang.String)
     */
    public IPXFile mkUniqueChildDir(String prefix) throws DeviceException
    {
        PXHostFile file = null;
        int num = 1;
        // Candidates are the prefix followed directly by the number, such as "Folder1" and
        // "Folder2", up to prefix998.
        while (null == file && num < 999)
        {
            file = new PXHostFile(mDevice.makeFullPath(getFullPath(), prefix + num));
            // check to see if it exists. if it does then we need a more unique name
            if (file.doesExist())
            {
                num++;
                file = null;
            }
        }
        if (null == file)
        {
            // Reached when all 998 candidate names already exist.
            throw new MkDirException();
        }
        file.mkDir();
        return file;
    }

    /**
     * @see com.ti.eps.pxconnect.app.IPXFile#delete()
     */
    public void delete() throws DeviceException
    {
        // File.delete removes a folder only when it is empty; otherwise it returns false and
        // DeleteFileException is thrown.
        boolean success = mFileObject.delete();

        if (!success)
        {
            throw new DeleteFileException();
        }
    }

    /**
     * @see com.ti.eps.pxconnect.app.IPXFile#rename(java.lang.String)
     */
    public void rename(String newNameMinusExtension) throws DeviceException
    {
        // make sure newName is nonzero and valid.
        if (newNameMinusExtension.trim().length() == 0)
            return; // shortcut
        // Both the platform separator and "/" are rejected, so the new name cannot move the file
        // into another folder.
        if (newNameMinusExtension.indexOf(File.separatorChar) != -1 || newNameMinusExtension.indexOf("/") != -1)
        {
            // error, can't have names with paths in them
            throw new RenameFileException("Error.RenameFailedOnHost");
        }
        // Renaming the root is not allowed
        if (getDevice().getRoot().equals(this))
            throw new RenameFileException();

        String newName;
        // Files keep their current extension, so callers pass the part returned by
        // getRenameablePortionOfName.
        if (isFile())
            newName = newNameMinusExtension + getExtension();
        else
            newName = newNameMinusExtension;

        // Built from the parent path, so the renamed file stays in the same folder.
        String newPath = getParentPath() + getDevice().getSeparator() + newName;
        File newFile = new File(newPath);

        // if name changes
        if (!newPath.equals(getFullPath()))
        {
            // rename
            System.out.println("host file rename: " + newPath);
            boolean success = mFileObject.renameTo(newFile);
            if (!success)
            {
                throw new RenameFileException("Error.RenameFailedOnHost");
            }

            // reinit cached vals
            mFullPath = newPath;
            mDisplayName = null;
            mFileObject = newFile;
        }
    }

    public String getTypeString()
    {
        if (null == mTypeDescription)
        {
            // Looked up once like the display name, but rename does not clear it.
            mTypeDescription = fileSystemView.getSystemTypeDescription(mFileObject);
        }
        return mTypeDescription;
    }

    public long getModifiedDate()
    {
        // drive roots such as C:\ are skipped
        if ((-1 == mModifiedDate) && !mFullPath.endsWith(":\\"))
        {
            mModifiedDate = mFileObject.lastModified();
        }
        return mModifiedDate;
    }

    /**
     * @see com.ti.eps.pxconnect.app.IPXFile#getParentPath()
     */
    public String getParentPath()
    {
        // File.getParent returns null for a file system root.
        return mFileObject.getParent();
    }

    /**
     * @see com.ti.eps.pxconnect.app.IPXFile#getParentName()
     */
    public String getParentName()
    {
        return mFileObject.getParentFile().getName();
    }

    public boolean equals(Object obj)
    {
        if (obj instanceof PXHostFile)
        {
            // Equality is by full path only, so a resolved folder shortcut equals the host file
            // for its target folder.
            if (((PXHostFile) obj).getFullPath().equals(getFullPath()))
                return true;
        }
        return false;
    }

}
