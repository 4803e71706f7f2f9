package com.ti.eps.pxconnect.util;

import com.apple.eio.FileManager;

import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.filechooser.FileSystemView;

/**
 * 
 *         Collection of common functions/kludges to work on any platform.
 *         Simple static functions, no need to create an object from this class.
 */
public class PlatformManagement {
    /**
     * These four-character codes are packed into ints by getIntFromMacOsType for
     * FileManager.findFolder.
     */
    private static final int ksMacFolderCodeUserPreferences = getIntFromMacOsType("pref");

    private static final int ksMacFolderCodeDocuments = getIntFromMacOsType("docs");

    private static final int ksMacFolderCodeApplicationSupport = getIntFromMacOsType("asup");

    /**
     * This is the same value as kUserDomain and is passed as the domain to every findFolder call
     * here.
     */
    private static final short ksMacDomainUser = -32763;

    /**
     * This is read once, when the class loads.
     */
    private static final String ksHomeFolderPath = System.getProperty("user.home");

    /** boolean to tell us if we are running on a Mac */
    public static final boolean ksMacPlatform = isMac();

    public static final short kSystemDomain = -32766;

    public static final short kLocalDomain = -32765;

    public static final short kNetworkDomain = -32764;

    public static final short kUserDomain = -32763;

    public static final short kClassicDomain = -32762;

    // OK for testing purposes. Console output is goot
    public static void main(String[] args) {
        System.out.println(ksMacPlatform ? "It's a MAC" : "It's a PC");
    }

    /**
     * Returns a boolean if the JVM is running on a Macintosh platform or not.
     * Wraps a call to System.getProperty("os.name") into a try/catch block. If
     * an exception is thrown during that method call (which shouldn't ever
     * happen) then false will be returned.
     * 
     * @return boolean indicating whether the JVM is runnning on a Mac platform
     *         or not.
     * 
     */
    public static boolean isMac() {
        String os = null;
        boolean isMac = false;

        // A missing property makes startsWith throw; that is caught and gives false. The prefix
        // match is case-sensitive.
        try {
            // Gets the OS name using a Java property setting.
            os = System.getProperty("os.name");

            /*
             * Pretty basic comparison. If the string starts with "Mac OS"
             * (i.e., not even the X) it is a Mac. If not, return false.
             */
            if (os.startsWith("Mac OS")) {
                isMac = true;
            }
        } catch (Exception e) {
            return false;
        }

        return isMac;
    }

    /**
     * Returns a boolean if the JVM is running on an Intel (Mac). Wraps a call
     * to System.getProperty("os.arch") into a try/catch block. If an exception
     * is thrown during that method call (which shouldn't ever happen) then
     * false will be returned.
     * 
     * @return boolean indicating whether the JVM is runnning on an Intel (Mac).
     * 
     */
    public static boolean isIntel() {
        String arch = null;
        boolean isIntel = false;

        // These are substring matches, so "x86_64" counts as Intel but "amd64" does not.
        try {
            // Gets the OS arch using a Java property setting.
            arch = System.getProperty("os.arch");

            /*
             * Look for either one of the two most common intel architecture
             * names
             */
            if ((arch.contains("i386")) || (arch.contains("x86"))) {
                isIntel = true;
            }
        } catch (Exception e) {
            return false;
        }

        return isIntel;
    }

    /**
     * Get the "user.appdata.path or "user.home"/Application Data path for storing the some kinds of data
     * (not just preferences) for a specific user. This is a good place to store
     * preferences for a specific application.  These locations are from the
     * user's home folder, and applications probably shouldn't write anywhere
     * else except in special cases.
     * <p>
     * For MAC: The equivalent of ~/Library/Preferences/
     * <p>
     * For PC: The equivalent of "C:/Documents and Settings/{login}/user.home{sub}/Application Data\**"
     * 
     * @return String the path to the user's preferences folder.
     * 
     */
    public static String getPreferencesFolder() {
        String prefsFolder = null;

        // On the Mac, a failed findFolder falls back to a path under the home folder.
        if (ksMacPlatform) {
            try {
                prefsFolder = FileManager.findFolder(ksMacDomainUser,
                        ksMacFolderCodeUserPreferences, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                prefsFolder = ksHomeFolderPath + "/Library/Preferences";
            }
        } else {
            // On other platforms the property wins when set. Otherwise the fallback path always
            // uses a backslash.
            prefsFolder = System.getProperty("user.appdata.path");
            if (null == prefsFolder) {
                prefsFolder = ksHomeFolderPath + "\\Application Data";
            }
        }

        return prefsFolder;
    }

    /**
     * get the system temp folder
     * @return the temp folder
     */
    public static File getTempFolder() {
        File temp = null;
        try {

            String tempPath;

            // Both branches read the same property.
            if (isMac()) {
                tempPath = System.getProperty("java.io.tmpdir");
            } else {
                tempPath = System.getProperty("java.io.tmpdir");
            }

            // This avoids a doubled separator: "/tmp/" gets none added, while "/tmp" gets one.
            if (tempPath.lastIndexOf(File.separatorChar) == (tempPath.length() - 1)) {
                tempPath += "Texas Instruments" + File.separatorChar
                        + ResourceManagement
                                .getRes().getString(
                                        "Prompt.StartDirPreference")
                        + File.separatorChar;
            } else {
                tempPath += File.separatorChar + "Texas Instruments" + File.separatorChar
                        + ResourceManagement
                                .getRes().getString(
                                        "Prompt.StartDirPreference")
                        + File.separatorChar;
            }
            // The result of mkdirs is ignored; exists() decides the result. Null is returned if
            // creation fails or anything throws, such as a missing tmpdir property.
            temp = new File(tempPath);

            // create the directory structure
            temp.mkdirs();

            if (temp.exists()) {
                return temp;
            } else {
                return null;
            }
        } catch (Exception exp) {
            temp = null;
        }

        return temp;
    }

    /**
     * Get a platform specific location to store settings <br>
     * For MAC: user.home/Library/Preferences/Texas Instruments
     * <p>
     * For PC: user.appdata.path or user.home/"Application Data"/Texas Instruments 
     * 
     * @return String the path to the user's preferences folder.
     * 
     */
    public static String getApplicationPreferencesFolder()
    {
        // The returned path ends with a separator. It is returned even if the folders could not be
        // created.
        String pref_folder = PlatformManagement.getPreferencesFolder()
                + File.separatorChar + "Texas Instruments" + File.separatorChar
                + ResourceManagement.getRes().
                getString("Prompt.StartDirPreference") + File.separatorChar;
        File f = new File(pref_folder);

        // create the directory structure
        if (!f.exists())
        {
            f.mkdirs();
        }

        return pref_folder;
    }

    /**
     * Gets the system's My Documents folder for storing user-generated files
     * and folders. This location is significant because in most cases the user
     * can choose to move the My Documents folder (windows) to a network drive,
     * so it's good practice to take the effort to find it instead of just
     * assuming it's located on the local drive. Note, that's my
     * interpretation... on a PC, if this method is called, it will return even
     * if there isn't actually a My Documents folder. You will have to create
     * the folder if it doesn't exist.
     * <p>
     * For MAC: The equivalent of ~/Documents/
     * <p>
     * For PC: The equivalent of "C:/Documents and Settings/{login}/My Documents"
     * 
     * @return String the path to the user's My Documents location.
     */
    public static String getDocumentsFolder() {
        String docFolder = "";

        if (ksMacPlatform) {
            try {
                // On failure this falls back to the Documents folder under the home folder.
                docFolder = FileManager.findFolder(ksMacDomainUser, ksMacFolderCodeDocuments, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                docFolder = ksHomeFolderPath + "/Documents";
            }
        } else {

            // For windows, use whatever windows says the home directory is.
            File myDocuments = FileSystemView.getFileSystemView().getDefaultDirectory();
            // On other platforms the folder comes from FileSystemView's default directory; it is
            // not created here.
            docFolder = myDocuments.getAbsolutePath();
        }

        return docFolder;
    }

    /**
     * Gets the application folder inside the system's My Documents folder,
     * creating it if it doesn't exist.
     * <p>
     * For MAC: The equivalent of ~/Documents/{Prompt.StartDir}/
     * <p>
     * For PC: The equivalent of "C:/Documents and Settings/{login}/My Documents/{Prompt.StartDir}"
     * 
     * @return String the path to the user's App Documents location.
     */
    public static String getApplicationDocumentsFolder() {
        // Like the other folder getters below, this creates the folder when missing and returns
        // the path even if creation fails.
        String folder = getDocumentsFolder() + File.separatorChar
                + ResourceManagement.getRes().getString("Prompt.StartDir")
                + File.separatorChar;
        File f = new File(folder);

        // create the directory structure
        if (!f.exists()) {
            f.mkdirs();
        }

        return folder;
    }

    /**
     * Get a platform specific location to store a back up of all the lab data
     * 
     * @return String the path to the user's backup folder.
     * 
     */
    public static String getApplicationDocumentsBackupFolder() {
        String folder = getApplicationDocumentsFolder() + File.separatorChar
                + ResourceManagement.getRes().getString("Prompt.StartBackupsDir")
                + File.separatorChar;
        File f = new File(folder);

        // create the directory structure
        if (!f.exists()) {
            f.mkdirs();
        }

        return folder;
    }

    /**
     * Get a platform specific location to fetch a restore all the lab data
     * 
     * @return String the path to the user's restore folder.
     * 
     */
    public static String getApplicationDocumentsRestoreFolder() {
        String folder = getApplicationDocumentsFolder() + File.separatorChar
                + ResourceManagement.getRes().getString("Prompt.StartRestoreDir")
                + File.separatorChar;
        File f = new File(folder);

        // create the directory structure
        if (!f.exists()) {
            f.mkdirs();
        }

        return folder;
    }

    /**
     * Get a platform specific location to store image captures.
     * 
     * @return String the path to the user's screen captures folder.
     * 
     */
    public static String getApplicationDocumentsScreenCapturesFolder() {
        String folder = getApplicationDocumentsFolder() + File.separatorChar
                + ResourceManagement.getRes().getString("Prompt.StartScreenCaptureDir")
                + File.separatorChar;

        File f = new File(folder);

        // create the directory structure
        if (!f.exists()) {
            f.mkdirs();
        }

        return folder;
    }

    public static String getAppSupportFolder() {
        String appSupportFolder = "";
        if (ksMacPlatform) {
            try {
                appSupportFolder = FileManager.findFolder(ksMacDomainUser,
                        ksMacFolderCodeApplicationSupport, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                appSupportFolder = ksHomeFolderPath + "/Library/Application Support";
            }
        } else {
            // On other platforms the application support folder is the same as the preferences
            // folder.
            appSupportFolder = getPreferencesFolder();
        }

        return appSupportFolder;
    }

    /**
     * Gets the application folder inside the system's application support
     * folder, creating it if it doesn't exist.
     * <p>
     * For MAC: The equivalent of ~/Library/Application Support/{Prompt.StartDir}/
     * <p>
     * For PC: The equivalent of see {@link #getPreferencesFolder}
     * 
     * @return String the path to the user's App Support location.
     */
    public static String getApplicationSupportFolder() {
        String folder = getAppSupportFolder() + File.separatorChar
                + ResourceManagement.getRes().getString("Prompt.StartDir")
                + File.separatorChar;
        File f = new File(folder);

        // create the directory structure
        if (!f.exists()) {
            f.mkdirs();
        }

        return folder;
    }

    /**
     * Returns an integer value that represents the the string passed in, built
     * from its four bytes.
     * 
     * @param typeStr
     *            the string that you want to have as an int
     * 
     * @return int the integer representation of the string
     */
    public static int getIntFromMacOsType(String typeStr) {

        // A null string, or one that is not exactly 4 characters long, gives 0.
        if ((typeStr == null) || (typeStr.length() != 4)) {
            return 0;
        }

        int type = 0;
        // getBytes uses the platform default charset, so non-ASCII text may not give one byte per
        // character.
        byte[] bytes = typeStr.getBytes();
        for (int i = 0; i < 4; i++) {
            int t = bytes[i];

            // The mask drops sign extension: byte -128 becomes 0x80, not 0xFFFFFF80.
            t &= 0x000000FF;
            // The first byte goes to the top 8 bits, with shifts of 24, 16, 8 and 0. For example,
            // "abcd" gives 0x61626364.
            t <<= ((3 - i) * 8);

            type |= t;
        }

        return type;
    }
}
