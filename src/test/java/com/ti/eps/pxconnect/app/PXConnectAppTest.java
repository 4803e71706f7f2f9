/*
 * Runs PXConnectApp against the sample device, which TestDevices copies afresh and connects before
 * each test. Results are checked both through the app and directly on disk through onDevice, so a
 * test catches an app that reports success without changing the files. Copy and rename tests cover
 * a device file and a host file in turn. Status objects carry the error key, which is compared
 * with the IPXStatus constants.
 */
package com.ti.eps.pxconnect.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ti.eps.pxconnect.ScriptedPrompt;
import com.ti.eps.pxconnect.TestDevices;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The device jobs PXConnectApp offers the windows, and the file rules under them. */
public class PXConnectAppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final IPXConnectApp app = PXConnectApp.getInstance();
    private PXDevice device;
    private IPXFile root;

    @Before
    public void connect() throws Exception {
        device = TestDevices.connectSample(new ScriptedPrompt());
        root = device.getRoot();
    }

    private IPXFile file(String path) {
        return device.getFile(root.getFullPath(), path);
    }

    private static File onDevice(String path) {
        return new File(TestDevices.sampleTop(), "documents/" + path);
    }

    private static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void enumerationFindsTheSampleAndConnectsToIt() {
        PXDevice[] found = app.enumerateConnectedDevices();
        assertEquals(1, found.length);
        assertEquals(TestDevices.SAMPLE_ADDRESS, found[0].getDeviceAddress());
        assertEquals("0D1F2E3D4C5B6A79", found[0].getDeviceID());
        assertNotEquals("", found[0].getHandheldType());
        app.connect(found[0]);
        assertSame(found[0], app.connectedDevice());
        assertEquals("storage/documents", found[0].getRoot().getFullPath());
    }

    @Test
    public void enumeratingLeavesTheConnectedDeviceInPlace() throws Exception {
        // Builds a second device folder, with its serial file three levels above documents, while
        // the sample stays connected.
        File second = new File(TestDevices.devicesDir(), "7F000003/fs/storage/documents");
        assertTrue(second.mkdirs());
        Files.write(new File(second.getParentFile().getParentFile().getParentFile(), "serial").toPath(),
                "0C0000000001".getBytes());
        assertEquals(2, app.enumerateConnectedDevices().length);
        // The sample still lists its two top entries, so enumerating found the new device without
        // dropping the connection.
        assertEquals(2, app.dirListing(root, new PXStatus()).length);
    }

    @Test
    public void listingTheDeviceGivesItsFoldersAndFiles() throws Exception {
        PXStatus status = new PXStatus();
        IPXFile[] top = app.dirListing(root, status);
        // Sorted so the checks do not depend on listing order; Examples must sort before Notes.
        Arrays.sort(top);
        assertEquals("Examples", top[0].getName());
        assertEquals("Notes", top[1].getName());
        assertTrue(top[1].isFolder());
        IPXFile[] notes = app.dirListing(top[1], status);
        Arrays.sort(notes);
        assertEquals(2, notes.length);
        assertEquals("todo.txt", notes[1].getName());
        // The size the app reports must equal the byte length on disk.
        assertEquals(onDevice("Notes/todo.txt").length(), notes[1].getSize());
        assertFalse(status.errorOccured());
    }

    @Test
    public void renameKeepsTheExtensionOfAFile() throws Exception {
        byte[] todo = bytes(onDevice("Notes/todo.txt"));
        PXStatus status = new PXStatus();
        app.renameFile(file("Notes/todo.txt"), "later", status);
        app.renameFile(file("Examples"), "Samples", status);
        assertFalse(status.getError(), status.errorOccured());
        assertArrayEquals(todo, bytes(onDevice("Notes/later.txt")));
        assertFalse(onDevice("Notes/todo.txt").exists());
        assertTrue(onDevice("Samples/welcome.txt").exists());
    }

    @Test
    public void newFolderTakesTheNextFreeNumber() {
        PXStatus status = new PXStatus();
        // Each call takes the next free number: Folder1 first, then Folder2, because Folder1 now
        // exists.
        assertEquals("Folder1", app.mkUniqueChildDir(root, "Folder", status).getName());
        assertEquals("Folder2", app.mkUniqueChildDir(root, "Folder", status).getName());
        assertTrue(onDevice("Folder1").isDirectory());
        assertTrue(onDevice("Folder2").isDirectory());
        assertFalse(status.errorOccured());
    }

    @Test
    public void unpluggedDeviceIsReportedOnce() {
        AtomicInteger reports = new AtomicInteger();
        // Counts reports. It is removed in finally so that later tests using the shared app do not
        // keep it.
        DeviceNonResponsiveListener listener = reports::incrementAndGet;
        app.addDeviceNonResponsiveListener(listener);
        try {
            app.checkDeviceStillResponsive();
            app.updateStatus();
            assertEquals(0, reports.get());
            assertTrue(new File(TestDevices.devicesDir(), "7F000002").renameTo(new File(TestDevices.devicesDir(), "gone")));
            app.checkDeviceStillResponsive();
            app.updateStatus();
            app.checkDeviceStillResponsive();
            app.updateStatus();
            assertEquals(1, reports.get());
            assertTrue(device.isNonResponsive());
        } finally {
            app.removeDeviceNonResponsiveListener(listener);
        }
    }

    @Test
    public void copiesIntoTheSameFolderGetNumberedNamesAndOnlyFoldersTakeCopies() throws Exception {
        File hostDir = tmp.newFolder("host");
        Files.write(new File(hostDir, "a.txt").toPath(), "a".getBytes());
        // Each row pairs a source with its folder, once on the device and once on the host, so
        // both copy paths get the same checks.
        IPXFile[][] sourceAndFolder = { { file("Notes/todo.txt"), file("Notes") },
                { new PXHostFile(new File(hostDir, "a.txt")), new PXHostFile(hostDir) } };
        for (IPXFile[] pair : sourceAndFolder) {
            PXStatus status = new PXStatus();
            app.copyFile(pair[0], pair[1], status);
            app.copyFile(pair[0], pair[1], status);
            assertFalse(status.getError(), status.errorOccured());
            File folder = new File(pair[0] instanceof PXFile ? onDevice("Notes").getPath() : hostDir.getPath());
            String name = pair[0].getName();
            // Two copies into the same folder give "Copy of" then "Copy (2) of" the name, and each
            // is byte-equal to the source.
            assertArrayEquals(bytes(new File(folder, name)), bytes(new File(folder, "Copy of " + name)));
            assertArrayEquals(bytes(new File(folder, name)), bytes(new File(folder, "Copy (2) of " + name)));

            // A file as the destination is refused with MUST_COPY_TO_FOLDER.
            app.copyFile(pair[0], pair[0], status);
            assertEquals(IPXStatus.MUST_COPY_TO_FOLDER, status.getError());
        }
    }

    @Test
    public void renameRefusesTakenNamesPathsAndTheRoot() throws Exception {
        PXStatus taken = new PXStatus();
        app.renameFile(file("Notes/todo.txt"), "shopping", taken);
        assertEquals(IPXStatus.RENAME_ALREADY_EXISTS, taken.getError());
        assertTrue(onDevice("Notes/todo.txt").exists());

        PXStatus top = new PXStatus();
        app.renameFile(root, "other", top);
        assertEquals(IPXStatus.RENAME_FAILED, top.getError());

        File a = tmp.newFile("a.txt");
        PXStatus path = new PXStatus();
        // A new name holding a path separator is refused on the host.
        app.renameFile(new PXHostFile(a), "sub/b", path);
        assertEquals(IPXStatus.RENAME_FAILED_ON_HOST, path.getError());
        PXStatus blank = new PXStatus();
        // Neither the blank name nor "b" sets an error, and "b" gives b.txt, the extension kept.
        app.renameFile(new PXHostFile(a), " ", blank);
        app.renameFile(new PXHostFile(a), "b", blank);
        assertFalse(blank.errorOccured());
        assertTrue(new File(tmp.getRoot(), "b.txt").exists());
    }

    @Test
    public void installFlagsGiveReadinessAndTheFirstMatchingError() {
        // Entry i of flags expects errors[i]. 0x8002 gives disk full, but 0x800A, which holds the
        // same 0x0002 bit, expects battery low, so battery is checked first. 0x0002 alone gives no
        // error yet is still not ready, since only 0 counts as ready.
        short[] flags = { 0, 0x0002, (short) 0x800A, (short) 0x8002, (short) 0x8001, (short) 0x8020, (short) 0x8000 };
        String[] errors = { "", "", IPXStatus.INSTALL_OS_MSG_BATTERY_LOW, IPXStatus.INSTALL_OS_MSG_DISK_FULL,
                IPXStatus.INSTALL_OS_MSG_BUSY, IPXStatus.INSTALL_OS_MSG_BAD_FILE, IPXStatus.INSTALL_OS_MSG_DEVICENOTREADY };
        for (int i = 0; i < flags.length; i++) {
            DeviceInfo info = new DeviceInfo();
            info.setInstallOSInfo(flags[i]);
            PXStatus status = new PXStatus();
            info.getInstallOSError(status);
            assertEquals("flags " + flags[i], errors[i], status.getError());
            assertEquals("flags " + flags[i], flags[i] == 0, info.isInstallOSReady());
        }
    }

    @Test
    public void addressesParseFromHexOrDottedTextAndTheSerialGivesTheType() throws Exception {
        assertEquals(0x7F010203L, new PXDevice("7F010203").getDeviceAddress());
        assertEquals(0x7F010203L, new PXDevice("7f010203").getDeviceAddress());
        assertEquals(0x7F010203L, new PXDevice("127.1.2.3").getDeviceAddress());

        File serial = new File(TestDevices.devicesDir(), "7F000002/serial");
        HashSet<String> types = new HashSet<String>();
        // The three prefixes must each give a distinct, non-empty handheld type, while the 0F
        // prefix below gives an empty one.
        for (String prefix : new String[] { "0C", "0d", "0E" }) {
            Files.write(serial.toPath(), (prefix + "00112233445566").getBytes());
            types.add(new PXDevice("127.0.0.2").getHandheldType());
        }
        assertEquals(3, types.size());
        assertFalse(types.contains(""));
        Files.write(serial.toPath(), "0F00112233445566".getBytes());
        assertEquals("", new PXDevice(TestDevices.SAMPLE_ADDRESS).getHandheldType());
    }
}
