/*
 * Tests the device explorer's jobs against the sample device: SendProcessing for sending, getting,
 * copying and OS install, and DeleteProcessing for deletion, checking the sample's files on disk
 * and the exact messages a ScriptedPrompt recorded. Each test reconnects the sample and looks up
 * its root and Notes folder afresh, and builds host files and OS packages in a temporary folder.
 * send runs each job through awaitWrapup, which waits for the app's update-status callback and
 * then empties the event queue, so later checks see the finished job. text and awaitWrapup are
 * public static because BackupRestoreTest uses them too.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.eps.pxconnect.ScriptedPrompt;
import com.ti.eps.pxconnect.TestDevices;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.app.UpdateStatusListener;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Sending, getting, copying, deleting and installing, as the device explorer starts them. */
public class SendProcessingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final ScriptedPrompt prompt = new ScriptedPrompt();
    private IPXFile root;
    private IPXFile notes;
    private PXDevice device;

    @Before
    public void connect() throws Exception {
        // The device, its root and its Notes folder are looked up again for every test, after the
        // reconnect.
        device = TestDevices.connectSample(prompt);
        root = device.getRoot();
        notes = device.getFile(root.getFullPath(), "Notes");
    }

    public static String text(String key) {
        return ResourceManagement.getRes().getString(key);
    }

    /** Runs a job that ends in SendProcessing's wrap-up (which calls updateStatus) and waits for it. */
    public static void awaitWrapup(Runnable job) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The latch opens on the first updateStatus call; any later calls have no effect.
        UpdateStatusListener listener = done::countDown;
        // Registered before the job runs, so a callback made during job.run is not missed.
        PXConnectApp.getInstance().addUpdateStatusListener(listener);
        try {
            job.run();
            // Fails when no updateStatus arrives within 20 seconds.
            assertTrue("the transfer did not end", done.await(20, TimeUnit.SECONDS));
        } finally {
            // Removed in finally, so a listener never stays registered on the app after its job.
            PXConnectApp.getInstance().removeUpdateStatusListener(listener);
        }
        // An empty invokeAndWait returns only after the event-thread tasks queued before it have
        // run, such as messages posted by the wrap-up.
        SwingUtilities.invokeAndWait(() -> { });
    }

    private void send(IPXFile dest, IPXFile... files) throws Exception {
        // The empty Runnable is passed as the job's third argument, so nothing extra runs.
        awaitWrapup(() -> SendProcessing.getInstance().doSendProcessing(files, dest, () -> { }));
    }

    private IPXFile hostFile(String path, String content) throws IOException {
        File file = new File(tmp.getRoot(), path);
        // Parent folders are created so nested paths such as f/x.txt work.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
        return new PXHostFile(file);
    }

    /** An OS package: a zip holding an image and its manifest. */
    private IPXFile osPackage(String name) throws IOException {
        File jar = new File(tmp.getRoot(), name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar))) {
            // The package holds os.img and os.man, each with the text data of plus its own name,
            // which the install test reads back.
            for (String entry : new String[] { "os.img", "os.man" }) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.write(("data of " + entry).getBytes());
            }
        }
        return new PXHostFile(jar);
    }

    private static File onDevice(String path) {
        return new File(TestDevices.sampleTop(), "documents/" + path);
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void sendGetAndCopyMoveTheBytes() throws Exception {
        // Host to device: both files land in Notes.
        send(notes, hostFile("a.txt", "alpha"), hostFile("b.txt", "beta"));
        assertEquals("alpha", read(onDevice("Notes/a.txt")));
        assertEquals("beta", read(onDevice("Notes/b.txt")));

        File got = tmp.newFolder("got");
        // Device to host: a host folder as the destination gets the file.
        send(new PXHostFile(got), device.getFile(notes.getFullPath(), "todo.txt"));
        assertEquals(read(onDevice("Notes/todo.txt")), read(new File(got, "todo.txt")));

        // Device to device: welcome.txt is copied from Examples into Notes.
        send(notes, device.getFile(root.getFullPath(), "Examples/welcome.txt"));
        assertEquals(read(onDevice("Examples/welcome.txt")), read(onDevice("Notes/welcome.txt")));
        // None of the three transfers shows a message.
        assertEquals(Arrays.asList(), prompt.shown);
    }

    /**
     * The 20 second timeout guards these calls, which run without awaitWrapup.
     */
    @Test(timeout = 20000)
    public void deleteAsksThenRemovesAFolderWithItsFiles() {
        IPXFile[] selection = { notes };
        // Answer 1 is No, so the first delete keeps Notes; the second call has no queued answer
        // and the test expects it to delete the folder.
        prompt.answers.add(1); // No
        DeleteProcessing.getInstance().doDeleteProcessing(selection, () -> { });
        assertTrue(onDevice("Notes/todo.txt").exists());

        DeleteProcessing.getInstance().doDeleteProcessing(selection, () -> { });
        assertFalse(onDevice("Notes").exists());
        assertTrue(onDevice("Examples/welcome.txt").exists());
        // The confirmation names the folder, Notes, and is asked on both calls.
        String question = ResourceManagement.getFormattedString("DeleteFile.Confirmation", new String[] { "Notes" });
        assertEquals(Arrays.asList(question, question), prompt.shown);
    }

    @Test
    public void osPackageIsInstalledIntoTheDeviceOsFolder() throws Exception {
        // A jar sent to the root is treated as an OS package: its entries are written into the
        // sample's os folder and two messages are shown.
        send(root, osPackage("system.jar"));
        File os = new File(TestDevices.sampleTop(), "os");
        assertEquals("data of os.img", read(new File(os, "os.img")));
        assertEquals("data of os.man", read(new File(os, "os.man")));
        assertEquals(Arrays.asList(text("SendFile.UpdateOSConsequence.Message"),
                text("SendFile.UpdateOSSuccessful.Message")), prompt.shown);
    }

    @Test
    public void rulesRefuseWhatTheDeviceCannotHold() throws Exception {
        // The host folder f, the parent of f/x.txt.
        IPXFile folder = new PXHostFile(new File(hostFile("f/x.txt", "x").getParentPath()));
        // Each of the next four sends is refused with one message, in the order asserted below.
        send(notes, folder); // a folder in a folder
        send(notes, hostFile("x.bin", "x")); // not a document
        send(notes, osPackage("system.jar"), hostFile("y.txt", "y")); // an OS package goes alone
        send(root, hostFile("z.txt", "z")); // documents go in folders
        assertEquals(Arrays.asList(text("Error.DeviceHierarchyRule"), text("Error.DeviceBadFileType"),
                text("Error.FileOSRuleViolatedType"), text("Error.DeviceFileInTopFolder")), prompt.shown);
        // Notes still holds only its two original files, so none of the refused sends wrote
        // anything.
        assertEquals(2, onDevice("Notes").list().length);

        // The same folder is accepted at the root and shows no message, so the count stays 4.
        send(root, folder); // one level of folders is allowed at the top
        assertEquals("x", read(onDevice("f/x.txt")));
        assertEquals(4, prompt.shown.size());
    }

    @Test
    public void aFolderGoesIntoASiblingWhoseNameBeginsWithItsOwn() throws Exception {
        // A host folder named Notes is sent into a folder named NotesOld; despite the shared
        // prefix it must land inside, as NotesOld/Notes.
        IPXFile folder = new PXHostFile(new File(hostFile("Notes/a.txt", "a").getParentPath()));
        send(new PXHostFile(tmp.newFolder("NotesOld")), folder);
        assertEquals("a", read(new File(tmp.getRoot(), "NotesOld/Notes/a.txt")));
        assertEquals(Arrays.asList(), prompt.shown);
    }

    @Test
    public void overwritePromptSkipsReplacesOrReplacesAll() throws Exception {
        String oldTodo = read(onDevice("Notes/todo.txt"));
        IPXFile todo = hostFile("todo.txt", "new todo");
        IPXFile shopping = hostFile("shopping.txt", "new shopping");
        prompt.answers.addAll(Arrays.asList(1, 0)); // No, Yes
        send(notes, todo, shopping);
        assertEquals(oldTodo, read(onDevice("Notes/todo.txt")));
        assertEquals("new shopping", read(onDevice("Notes/shopping.txt")));

        // Rewrites the same host path, so the shopping IPXFile already held now reads the newer
        // text.
        hostFile("shopping.txt", "newer shopping");
        // Answer 3 is Yes to all: given at the first conflict it covers the second too, so only
        // one more question is asked, three in all.
        prompt.answers.add(3); // Yes to all
        send(notes, todo, shopping);
        assertEquals("new todo", read(onDevice("Notes/todo.txt")));
        assertEquals("newer shopping", read(onDevice("Notes/shopping.txt")));
        assertEquals(3, prompt.shown.size());
        assertEquals(ResourceManagement.getFormattedString("SendFile.AlreadyPresent.Message",
                new String[] { "todo.txt" }), prompt.shown.get(0));
    }

    @Test
    public void deviceErrorsShowTheBundleText() throws Exception {
        // Sending into the folder Missing, which the sample lacks, gives the destination-missing
        // error.
        send(device.getFile(root.getFullPath(), "Missing"), hostFile("a.txt", "a"));
        // With 5 written to the sample's battery file, the OS install is refused with the
        // low-battery error.
        Files.write(new File(TestDevices.devicesDir(), "7F000002/battery").toPath(), "5".getBytes());
        send(root, osPackage("system.jar"));
        // A .jar that is not a zip is expected to give the bad-file error.
        Files.write(new File(tmp.getRoot(), "broken.jar").toPath(), "not a zip".getBytes());
        send(root, new PXHostFile(new File(tmp.getRoot(), "broken.jar")));
        // Neither install attempt may create the os folder.
        assertFalse(new File(TestDevices.sampleTop(), "os").exists());

        // Renaming the sample's device folder makes the next send fail with the not-connected
        // error.
        assertTrue(new File(TestDevices.devicesDir(), "7F000002").renameTo(new File(TestDevices.devicesDir(), "unplugged")));
        send(notes, hostFile("b.txt", "b"));
        assertEquals(Arrays.asList(text("Error.DeviceFileXfer.Send.DestMissing"),
                text("Error.DeviceInstallOS.BatteryLow"), text("Error.DeviceInstallOS.BadFile"),
                text("Error.DeviceNotConnected")), prompt.shown);
    }
}
