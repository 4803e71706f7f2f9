/*
 * Runs backup and restore through BackupProcessing and RestoreProcessing directly against the
 * sample device, checking the zip contents, the device's files afterwards and the exact messages a
 * ScriptedPrompt recorded. A MainFrame is built once, but its start-up device chooser is hidden
 * unanswered and its status pane and tabbed view are unhooked from the app, so the window only
 * serves restore's refresh and ignores the tests' connection changes. Each test reconnects the
 * sample with a new prompt, writes backups into a temporary folder, and uses awaitWrapup from
 * SendProcessingTest to block until a job reports its end.
 */
package com.ti.eps.pxconnect.gui.backupAndRestore;

import static com.ti.eps.pxconnect.gui.deviceExplorer.SendProcessingTest.awaitWrapup;
import static com.ti.eps.pxconnect.gui.deviceExplorer.SendProcessingTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.eps.pxconnect.ScriptedPrompt;
import com.ti.eps.pxconnect.TestDevices;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.deviceSelector.DeviceSelectionDialog;
import com.ti.eps.util.JarExtractor;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipFile;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Backup and restore through the processing classes, as BackupAction and RestoreAction call them. */
public class BackupRestoreTest {

    /** RestoreProcessing refreshes the main window's device browser, so restore needs one. */
    private static MainFrame frame;

    /**
     * A new temporary folder per test, deleted afterwards, so backups never collide.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final ScriptedPrompt prompt = new ScriptedPrompt();

    @BeforeClass
    public static void mainWindow() throws Exception {
        TestDevices.connectSample(new ScriptedPrompt());
        // The frame is built on the event thread; its device chooser appears only later, so the
        // loop below polls for it.
        SwingUtilities.invokeAndWait(() -> frame = new MainFrame());
        // the window opens its device chooser once built; close it unanswered
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (Window w : Window.getWindows()) {
                if (w instanceof DeviceSelectionDialog && w.isShowing()) {
                    // The chooser is hidden instead of answered, so no device is selected through
                    // it.
                    SwingUtilities.invokeAndWait(() -> w.setVisible(false));
                    // Unhooking the window means later connects and status updates in the tests do
                    // not reach its views.
                    PXConnectApp.getInstance().removeDeviceNonResponsiveListener(frame.getTabbedView());
                    PXConnectApp.getInstance().removeUpdateStatusListener(frame.getStatusPane());
                    return;
                }
            }
        }
        // Reached only when no chooser showed within 10 seconds.
        throw new AssertionError("no device chooser");
    }

    @AfterClass
    public static void closeMainWindow() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    @Before
    public void connect() throws Exception {
        TestDevices.connectSample(prompt);
        prompt.frame = frame;
    }

    private static File onDevice(String path) {
        // Device documents live under documents/ in the sample's top folder, so the tests read and
        // change them directly on disk.
        return new File(TestDevices.sampleTop(), "documents/" + path);
    }

    private static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    /** A backup of the sample as the backup job writes it: a zip of the folder holding documents. */
    private File sampleBackup() {
        File bak = new File(tmp.getRoot(), "sample.bak");
        // Zips the sample's top folder, so entries begin with documents/ like those the backup job
        // writes.
        assertTrue(JarExtractor.CreateBackupZipFile(new IPXFile[] { new PXHostFile(TestDevices.sampleTop()) },
                new PXHostFile(bak)));
        return bak;
    }

    private void restore(File bak) throws Exception {
        awaitWrapup(() -> RestoreProcessing.getInstance().doRestoreProcessing(new PXHostFile(bak)));
    }

    @Test
    public void backupHoldsTheDevicesDocuments() throws Exception {
        File bak = new File(tmp.getRoot(), "b.bak");
        // The backup runs through the job, and awaitWrapup holds until its wrap-up has called
        // updateStatus.
        awaitWrapup(() -> BackupProcessing.getInstance().doBackupProcessing(new PXHostFile(bak)));
        try (ZipFile zip = new ZipFile(bak)) {
            for (String doc : new String[] { "Notes/todo.txt", "Notes/shopping.txt", "Examples/welcome.txt" }) {
                assertArrayEquals(doc, bytes(onDevice(doc)),
                        zip.getInputStream(zip.getEntry("documents/" + doc)).readAllBytes());
            }
        }
        // A successful backup shows only the success message.
        assertEquals(Arrays.asList(text("Backup.Success")), prompt.shown);
    }

    @Test
    public void restorePutsTheBackedUpDocumentsBack() throws Exception {
        byte[] todo = bytes(onDevice("Notes/todo.txt"));
        File bak = sampleBackup();
        // One backed-up file is removed and a stray file added, so restore must both put files
        // back and remove ones not in the backup.
        assertTrue(onDevice("Notes/todo.txt").delete());
        assertTrue(new File(onDevice("Examples"), "stray.txt").createNewFile());
        restore(bak);
        assertArrayEquals(todo, bytes(onDevice("Notes/todo.txt")));
        assertFalse(onDevice("Examples/stray.txt").exists());
        // The restore consequence message is shown first, then success.
        assertEquals(Arrays.asList(text("Restore.RestoreConsequence.Message"), text("Restore.Success")), prompt.shown);
    }

    @Test
    public void restoreShowsADeviceErrorItMeets() throws Exception {
        File bak = sampleBackup();
        // Renames the sample's device folder to unplugged while the confirmation is being asked,
        // so the device is gone by the time restore works on it.
        ScriptedPrompt unplugging = new ScriptedPrompt() {
            public int displayYesNoPrompt(String message) {
                new File(TestDevices.devicesDir(), "7F000002").renameTo(new File(TestDevices.devicesDir(), "unplugged"));
                return super.displayYesNoPrompt(message);
            }
        };
        unplugging.frame = frame;
        // Makes the app use this prompt instead of the one set in connect.
        PXConnectApp.getInstance().setUserInfoAndPrompt(unplugging);
        // Called without awaitWrapup, so the assertion below relies on both messages having been
        // shown by the time doRestoreProcessing returns.
        RestoreProcessing.getInstance().doRestoreProcessing(new PXHostFile(bak));
        assertEquals(Arrays.asList(text("Restore.RestoreConsequence.Message"), text("Error.DeviceNotConnected")),
                unplugging.shown);
    }

    @Test
    public void restoreStopsWhenTheDeviceIsFull() throws Exception {
        File bak = sampleBackup();
        // Writing 0 to the sample's capacity file makes restore meet a full device.
        Files.write(new File(TestDevices.devicesDir(), "7F000002/capacity").toPath(), "0".getBytes());
        restore(bak);
        assertEquals(Arrays.asList(text("Restore.RestoreConsequence.Message"),
                text("Error.DeviceFileXfer.DeviceDiskFull")), prompt.shown);
    }
}
