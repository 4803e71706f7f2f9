// Stand-in for the Mac OS file manager class, which exists only on a Mac JDK: it finds no folder,
// so PlatformManagement's Mac branch falls back to its paths under the home folder.
package com.apple.eio;

import java.io.FileNotFoundException;

public class FileManager {

    public static String findFolder(short domain, int folderType, boolean createIfNeeded)
            throws FileNotFoundException {
        throw new FileNotFoundException("no Mac file manager on this platform");
    }
}
