/*
 * Checks the preferences store through its static accessors: values written read back, repeated
 * reads and writes leave no file handles open, and the install path is found from a copy of the
 * class loaded out of a folder whose name has a space.
 */
package com.ti.eps.pxconnect.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The user's preferences file, and the install folder the locale file is read from. */
public class UserPropertyManagementTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static int openFiles() {
        // Counts this process's open descriptors; this works only where /proc exists, as on Linux.
        return new File("/proc/self/fd").list().length;
    }

    @Test
    public void preferencesReadBackAndLeaveNoFileOpen() {
        UserPropertyManagement.getUserProperty("locale"); // the program's first read, at its start
        UserPropertyManagement.setIntArray("test.ints", new int[] { 3, 1 });
        assertArrayEquals(new int[] { 3, 1 }, UserPropertyManagement.getIntArray("test.ints"));
        UserPropertyManagement.setIntArray("test.ints", new int[0]);
        // An empty array also reads back as an empty array.
        assertArrayEquals(new int[0], UserPropertyManagement.getIntArray("test.ints"));

        int before = openFiles();
        for (int i = 0; i < 20; i++) {
            UserPropertyManagement.setInteger("test.int", i);
            assertEquals(i, UserPropertyManagement.getInteger("test.int", -1));
            UserPropertyManagement.getLocaleProperty("locale");
        }
        // each read and each save would hold one more file; a little room for other threads' files
        assertTrue("open files grew by " + (openFiles() - before), openFiles() - before < 10);
    }

    @Test
    public void installPathIsFoundInAFolderWithASpace() throws Exception {
        File classes = new File(tmp.getRoot(), "my app/lib/classes");
        File util = new File(classes, "com/ti/eps/pxconnect/util");
        util.mkdirs();
        for (Class<?> c : new Class<?>[] { UserPropertyManagement.class, PlatformManagement.class }) {
            Files.copy(c.getResourceAsStream(c.getSimpleName() + ".class"), new File(util, c.getSimpleName() + ".class").toPath());
        }
        // The parent is the platform loader, so the copied classes are not found on the test
        // classpath and getInstallPath sees their new location; the URL holds the space
        // percent-encoded.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { classes.toURI().toURL() },
                ClassLoader.getPlatformClassLoader())) {
            Object path = loader.loadClass(UserPropertyManagement.class.getName()).getMethod("getInstallPath").invoke(null);
            // Expected two folders above classes, with a trailing separator.
            assertEquals(new File(tmp.getRoot(), "my app").getPath() + File.separator, path);
        }
    }
}
