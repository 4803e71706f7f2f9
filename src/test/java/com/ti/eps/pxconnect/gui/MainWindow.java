package com.ti.eps.pxconnect.gui;

import static org.junit.Assert.fail;

import com.ti.eps.pxconnect.ScriptedPrompt;
import com.ti.eps.pxconnect.TestDevices;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.deviceSelector.DeviceSelectionDialog;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/**
 * The main window as ApplicationMain builds it (real API on the native stand-in, the scripted
 * prompt in place of the dialogs), and ways to work it from the test thread: the program's own
 * modal dialogs (device chooser, file chooser, language dialog) are driven while they show.
 */
public final class MainWindow {

    private static final long TIMEOUT_MS = 10000;

    private MainWindow() {
    }

    /** Builds the frame on the event thread and picks the sample in the chooser it opens. */
    public static MainFrame open(ScriptedPrompt prompt) throws Exception {
        TestDevices.connectSample(prompt);
        MainFrame[] frame = new MainFrame[1];
        onEdt(() -> {
            frame[0] = new MainFrame();
            frame[0].setVisible(true);
        });
        prompt.frame = frame[0];
        DeviceSelectionDialog chooser = showing(DeviceSelectionDialog.class);
        pressSelect(chooser);
        onEdt(() -> { }); // the chooser's caller, launchDeviceChooser, has finished
        return frame[0];
    }

    /** Unhooks the frame from the app so later tests' status changes don't reach it. */
    public static void close(MainFrame frame) throws Exception {
        PXConnectApp.getInstance().removeUpdateStatusListener(frame.getStatusPane());
        PXConnectApp.getInstance().removeDeviceNonResponsiveListener(frame.getTabbedView());
        onEdt(frame::dispose);
    }

    /** Presses the device chooser's Select button once its listing is done. */
    public static void pressSelect(DeviceSelectionDialog chooser) throws Exception {
        AbstractButton select = find(chooser, AbstractButton.class, b -> ResourceManagement.getRes()
                .getString("StreamSelectionDialog.select").equals(b.getText()));
        waitFor(select::isEnabled);
        onEdt(select::doClick);
        waitFor(() -> !chooser.isShowing());
    }

    /** Queues r on the event thread; a modal dialog it opens can then be driven. */
    public static Future<?> start(Runnable r) {
        FutureTask<Object> task = new FutureTask<Object>(r, null);
        SwingUtilities.invokeLater(task);
        return task;
    }

    /** Waits for a started task; on a timeout closes whatever dialog holds it and fails. */
    public static void finish(Future<?> task) throws Exception {
        try {
            task.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Exception)
                throw (Exception) e.getCause();
            throw (Error) e.getCause();
        } catch (TimeoutException e) {
            SwingUtilities.invokeLater(() -> {
                for (Window w : Window.getWindows())
                    if (w instanceof Dialog && w.isShowing())
                        w.dispose();
            });
            fail("the event thread is still busy: a dialog was left open");
        }
    }

    public static void onEdt(Runnable r) throws Exception {
        finish(start(r));
    }

    /** Clicks the frame's menu item or button for that action, on the event thread. */
    public static Future<?> click(MainFrame frame, Class<?> action) {
        return start(() -> {
            AbstractButton b = find(frame.getJMenuBar(), AbstractButton.class, x -> action.isInstance(x.getAction()));
            if (b == null)
                b = find(frame.getContentPane(), AbstractButton.class, x -> action.isInstance(x.getAction()));
            if (b == null)
                throw new AssertionError("no menu item or button for " + action.getSimpleName());
            b.doClick();
        });
    }

    /** The first component of that type, in a showing dialog, waiting for it to appear. */
    public static <T extends Component> T showing(Class<T> type) throws Exception {
        Object[] found = new Object[1];
        waitFor(() -> {
            try {
                onEdt(() -> {
                    for (Window w : Window.getWindows())
                        if (w instanceof Dialog && w.isShowing() && found[0] == null)
                            found[0] = find(w, type, x -> true);
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** Picks the file in the file chooser the program shows, and approves it. */
    public static void choose(java.io.File file) throws Exception {
        JFileChooser chooser = showing(JFileChooser.class);
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /** Depth first, through menus' items too; c itself counts. */
    public static <T> T find(Component c, Class<T> type, Predicate<T> p) {
        if (type.isInstance(c) && p.test(type.cast(c)))
            return type.cast(c);
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
                : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (Component child : children) {
            T t = find(child, type, p);
            if (t != null)
                return t;
        }
        return null;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            Thread.sleep(20);
        }
    }
}
