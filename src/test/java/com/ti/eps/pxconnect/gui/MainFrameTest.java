/*
 * Drives the fully built main window through its menus, status pane, device chooser, backup,
 * language dialog and exit, using MainWindow's helpers to run actions on the event thread while
 * the test thread works their modal dialogs. One frame serves the whole class, while each test
 * reconnects the sample device and links its own new ScriptedPrompt to that frame, so queued
 * answers and recorded messages belong to that test. Expected texts come from the resource bundle
 * through res, and expected device values from the sample's files through sample. Tests that
 * change the locale or preferences save them first and restore them in finally, resetting
 * UserPropertyManagement's cached table so later reads see the restored file.
 */
package com.ti.eps.pxconnect.gui;

import static com.ti.eps.pxconnect.gui.MainWindow.click;
import static com.ti.eps.pxconnect.gui.MainWindow.find;
import static com.ti.eps.pxconnect.gui.MainWindow.finish;
import static com.ti.eps.pxconnect.gui.MainWindow.onEdt;
import static com.ti.eps.pxconnect.gui.MainWindow.showing;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.ti.eps.pxconnect.ApplicationMain;
import com.ti.eps.pxconnect.ScriptedPrompt;
import com.ti.eps.pxconnect.TestDevices;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.actions.ChangeLocaleAction;
import com.ti.eps.pxconnect.gui.actions.ExitAction;
import com.ti.eps.pxconnect.gui.actions.OneClickBackupAction;
import com.ti.eps.pxconnect.gui.actions.SelectDeviceAction;
import com.ti.eps.pxconnect.gui.deviceSelector.DeviceSelectionDialog;
import com.ti.eps.pxconnect.gui.screenCapture.actions.TakeScreenCaptureAction;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.UserPropertyManagement;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.concurrent.Future;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MainFrameTest {

    /**
     * Built once in openMainWindow and disposed in closeMainWindow, so whatever one test leaves on
     * the window, such as the chosen device or a screen capture, is still there for the next.
     */
    private static MainFrame frame;
    /**
     * JUnit makes a new test instance per test method, so this prompt's answers and shown messages
     * never mix with another test's.
     */
    private ScriptedPrompt prompt = new ScriptedPrompt();

    @BeforeClass
    public static void openMainWindow() throws Exception {
        // MainWindow.open also picks the sample in the device chooser the frame opens on start, so
        // tests begin with the sample connected.
        frame = MainWindow.open(new ScriptedPrompt());
    }

    @AfterClass
    public static void closeMainWindow() throws Exception {
        MainWindow.close(frame);
    }

    @Before
    public void freshSample() throws Exception {
        // Reconnects the sample before every test with this test's prompt, then links the prompt
        // to the shared frame.
        TestDevices.connectSample(prompt);
        prompt.frame = frame;
    }

    private static String sample(String name) throws Exception {
        // Reads one of the sample device's descriptor files, such as serial or capacity, and trims
        // it so a trailing newline cannot break string comparisons.
        return new String(Files.readAllBytes(new File(TestDevices.devicesDir(), "7F000002/" + name).toPath())).trim();
    }

    @Test
    public void mainWindowShowsFiveMenusBothTabsAndTheConnectedDevice() throws Exception {
        // Titles are collected in menu-bar order, so the array comparison below checks the order
        // of the five menus as well as their names.
        String[] menus = new String[frame.getJMenuBar().getMenuCount()];
        for (int i = 0; i < menus.length; i++)
            menus[i] = frame.getJMenuBar().getMenu(i).getText();
        assertArrayEquals(new String[] {res("MainFrame.FileMenu.Name"), res("MainFrame.EditMenu.Name"),
                res("MainFrame.ViewMenu.Name"), res("MainFrame.WindowMenu.Name"), res("MainFrame.HelpMenu.Name")}, menus);
        MainTabbedView tabs = frame.getTabbedView();
        assertEquals(2, tabs.getTabCount());
        assertEquals(res("Action.DeviceExplorer.Name"), tabs.getTitleAt(0));
        assertEquals(res("Action.ScreenCapture.Name"), tabs.getTitleAt(1));
        assertEquals(sample("serial"), find(frame.getStatusPane(), ConnectedDeviceIndicator.class, x -> true).getText());
        MemoryIndicator memory = find(frame.getStatusPane(), MemoryIndicator.class, x -> true);
        // The memory bar's maximum must equal the sample's capacity file, and its value must be
        // above zero because the sample already holds documents.
        assertEquals(Integer.parseInt(sample("capacity")), memory.getMaximum());
        assertTrue(memory.getValue() > 0);
        // The bar's text is the bundle's MemoryInUse pattern filled with the used and maximum
        // values, so a change to either side of the format shows here.
        assertEquals(ResourceManagement.getFormattedString("ConnectionStatus.MemoryInUse",
                new Object[] {memory.getValue(), memory.getMaximum()}), memory.getString());
    }

    @Test
    public void selectDeviceListsTheSampleWithItsTypeAndIdAndConnectsIt() throws Exception {
        PXDevice before = PXConnectApp.getInstance().connectedDevice();
        // click returns a Future because the action blocks the event thread in the modal chooser;
        // the dialog is worked from this thread and finish is called only after it closes.
        Future<?> chooser = click(frame, SelectDeviceAction.class);
        DeviceSelectionDialog dialog = showing(DeviceSelectionDialog.class);
        JTable table = find(dialog, JTable.class, x -> true);
        // The chooser fills its table asynchronously, so wait until it lists exactly one row, the
        // sample.
        MainWindow.waitFor(() -> table.getRowCount() == 1);
        String type = (String) table.getValueAt(0, 0);
        assertFalse(type.isEmpty());
        // The type column must be non-empty and must match the type a new PXDevice reports for the
        // sample address, so a match of two empty values cannot pass.
        assertEquals(new PXDevice(TestDevices.SAMPLE_ADDRESS).getHandheldType(), type);
        assertEquals(sample("serial"), table.getValueAt(0, 1));
        MainWindow.pressSelect(dialog);
        finish(chooser);
        PXDevice chosen = PXConnectApp.getInstance().connectedDevice();
        // assertNotSame shows that selecting created a new device object instead of keeping the
        // one freshSample connected.
        assertNotSame(before, chosen);
        assertEquals(TestDevices.SAMPLE_ADDRESS, chosen.getDeviceAddress());
        assertEquals(sample("serial"), find(frame.getStatusPane(), ConnectedDeviceIndicator.class, x -> true).getText());
    }

    @Test
    public void oneClickBackupWritesANewBackupOfTheDocumentsToTheBackupFolder() throws Exception {
        File folder = new File(PlatformManagement.getApplicationDocumentsBackupFolder());
        // Names present before the backup; after it, the difference must be exactly one new file.
        List<String> old = List.of(folder.list());
        finish(click(frame, OneClickBackupAction.class));
        // The success message is shown through the prompt after the action itself returns, so poll
        // for it.
        MainWindow.waitFor(() -> prompt.shown.contains(res("Backup.Success")));
        List<String> added = new ArrayList<String>(List.of(folder.list()));
        added.removeAll(old);
        assertEquals(1, added.size());
        // The new name must be backup_, eight digits, an underscore, six digits and .bak; the name
        // itself is the failure message.
        assertTrue(added.get(0), added.get(0).matches("backup_\\d{8}_\\d{6}\\.bak"));
        try (ZipFile zip = new ZipFile(new File(folder, added.get(0)))) {
            byte[] todo = zip.getInputStream(zip.getEntry("documents/Notes/todo.txt")).readAllBytes();
            assertArrayEquals(Files.readAllBytes(new File(TestDevices.sampleTop(), "documents/Notes/todo.txt").toPath()), todo);
            assertTrue(zip.getEntry("documents/Examples/welcome.txt") != null);
        }
        // A dialog still showing would be picked up by showing in a later test, so wait until none
        // is left.
        waitForNoDialog();
    }

    @Test
    public void changeLocaleStoresTheChoiceThatTheNextStartLoads() throws Exception {
        Locale before = Locale.getDefault();
        // null when no preferences file exists, which restorePrefs turns back into no file.
        byte[] prefs = savePrefs();
        try {
            Future<?> action = click(frame, ChangeLocaleAction.class);
            JComboBox<?> languages = showing(JComboBox.class);
            // The button is found by its component name QuitLaterPB; the action is then expected
            // to finish normally instead of ending the program.
            AbstractButton later = find(languages.getRootPane(), AbstractButton.class, b -> "QuitLaterPB".equals(b.getName()));
            // Selection and click run in one event-thread task, so the combo box already holds the
            // German entry when the click is handled.
            onEdt(() -> {
                // The combo box lists display texts from the current bundle, so the entry is
                // selected by res("locale.de") and not by a language code.
                languages.setSelectedItem(res("locale.de"));
                later.doClick();
            });
            finish(action);
            assertEquals("de", UserPropertyManagement.getUserProperty("locale"));
            // Runs the private start-up step by reflection to act as the next start, which must
            // read the stored de and set the default locale.
            overrideLocale();
            assertEquals(new Locale("de"), Locale.getDefault());
            ResourceBundle german = new PropertyResourceBundle(getClass().getResourceAsStream("/resources/pxconnect_de.properties"));
            // After the override, res must return German text, compared with the German bundle
            // file read directly from the classpath.
            assertEquals(german.getString("changeLocaleDialog.desc"), res("changeLocaleDialog.desc"));
        } finally {
            Locale.setDefault(before);
            restorePrefs(prefs);
        }
    }

    /** The numeric index a locale.properties file beside the install gives, when no choice is stored. */
    @Test
    public void overrideLocaleMapsTheInstalledLocaleIndex() throws Exception {
        Locale before = Locale.getDefault();
        byte[] prefs = savePrefs();
        File installed = new File(UserPropertyManagement.getInstallPath(), "locale.properties");
        // Indexes 1 to 6 map to language codes; 7 has no mapping and must leave the default locale
        // unchanged.
        String[][] cases = {{"1", "en"}, {"2", "da"}, {"3", "de"}, {"4", "fr"}, {"5", "it"}, {"6", "no"}, {"7", null}};
        try {
            for (String[] c : cases) {
                // Deletes the preferences file and reloads, so no stored choice exists and
                // overrideLocale must fall back to the install file.
                restorePrefs(null);
                Files.write(installed.toPath(), ("locale=" + c[0] + "\n").getBytes());
                // Locale.CHINA is not in the table, so it stays the default only when an index is
                // not mapped, as for 7.
                Locale.setDefault(Locale.CHINA);
                overrideLocale();
                // The index is the assertion message, so a failure names the case.
                assertEquals(c[0], c[1] == null ? Locale.CHINA : new Locale(c[1]), Locale.getDefault());
                if (c[1] != null)
                    assertEquals(c[1], readPrefs().getProperty("locale"));
            }
        } finally {
            // The install file is removed so later runs see no installed index.
            installed.delete();
            Locale.setDefault(before);
            restorePrefs(prefs);
        }
    }

    @Test
    public void exitWithCapturesAsksToSaveThemAndCancelOrNoDecide() throws Exception {
        // Takes a capture so exit has unsaved captures and must ask about saving them.
        finish(click(frame, TakeScreenCaptureAction.class));
        String question = res("ScreenCapture.SaveScreenShotsConfirmation");
        // A one-element array lets the anonymous security manager record the exit status.
        int[] exit = {-1};
        // checkExit records the status and throws, so the exit call ends in an exception instead
        // of stopping the JVM; the empty checkPermission allows every other operation.
        System.setSecurityManager(new SecurityManager() { // System.exit throws instead
            public void checkPermission(Permission p) {
            }
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Answer 2 is Cancel: exit must stop after asking once.
            prompt.answers.add(2); // Cancel
            finish(click(frame, ExitAction.class));
            assertEquals(List.of(question), prompt.shown);
            prompt.answers.add(1); // No
            // The SecurityException from checkExit is thrown on the event thread, and finish
            // rethrows it here as the task's cause.
            try {
                finish(click(frame, ExitAction.class));
            } catch (SecurityException e) {
            }
        } finally {
            // Removed in finally so no later code has its exit turned into an exception.
            System.setSecurityManager(null);
        }
        assertEquals(List.of(question, question), prompt.shown);
        // Answering No must still exit, with status 0.
        assertEquals(0, exit[0]);
    }

    private static String res(String key) {
        return ResourceManagement.getRes().getString(key);
    }

    private static void overrideLocale() throws Exception {
        // overrideLocale is a private static method of ApplicationMain, so it is found and made
        // callable by reflection and invoked with a null target.
        Method m = ApplicationMain.class.getDeclaredMethod("overrideLocale");
        m.setAccessible(true);
        m.invoke(null);
    }

    private static File prefsFile() {
        // preferences.properties in the application's preferences folder, the file that readPrefs,
        // savePrefs and restorePrefs work on.
        return new File(PlatformManagement.getApplicationPreferencesFolder(), "preferences.properties");
    }

    private static Properties readPrefs() throws Exception {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(prefsFile())) {
            p.load(in);
        }
        return p;
    }

    private static byte[] savePrefs() throws Exception {
        return prefsFile().exists() ? Files.readAllBytes(prefsFile().toPath()) : null;
    }

    /** Puts the preferences file back as saved (none for null) and reloads the property table afresh. */
    private static void restorePrefs(byte[] saved) throws Exception {
        if (saved == null)
            prefsFile().delete();
        else
            Files.write(prefsFile().toPath(), saved);
        // Clears the static s_properties table by reflection so loadUserProperties starts from an
        // empty table and takes its values from the file just written or deleted.
        Field table = UserPropertyManagement.class.getDeclaredField("s_properties");
        table.setAccessible(true);
        table.set(null, null);
        UserPropertyManagement.loadUserProperties();
    }

    private static void waitForNoDialog() throws Exception {
        // Polls until no JDialog is showing, within MainWindow's timeout.
        MainWindow.waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    return false;
            return true;
        });
    }
}
