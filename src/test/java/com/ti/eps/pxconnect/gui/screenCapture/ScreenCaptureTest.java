/*
 * Drives the capture tab of one main window, opened once for the class, through its actions and
 * checks the files, clipboard contents and selections they produce. Each test starts from an empty
 * list, takes captures with the take-capture action and reads them back from the list model. Save
 * actions run as futures that wait on a file chooser, so each is clicked, then given a file with
 * choose, then finished. Written images are compared pixel by pixel with the sample device's
 * screen file, allowing small errors for lossy output.
 */
package com.ti.eps.pxconnect.gui.screenCapture;

import static com.ti.eps.pxconnect.gui.MainWindow.choose;
import static com.ti.eps.pxconnect.gui.MainWindow.click;
import static com.ti.eps.pxconnect.gui.MainWindow.finish;
import static com.ti.eps.pxconnect.gui.MainWindow.onEdt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ti.eps.pxconnect.ScriptedPrompt;
import com.ti.eps.pxconnect.TestDevices;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.MainWindow;
import com.ti.eps.pxconnect.gui.screenCapture.actions.CopyScreenShotAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.ExportAllScreensAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.SaveScreenAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.SaveScreenAsAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.TakeScreenCaptureAction;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Future;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScreenCaptureTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Shared by every test: opened once in openMainWindow and closed in closeMainWindow, so each
     * test relies on emptyCaptureTab to clear captures left by earlier ones.
     */
    private static MainFrame frame;
    private static ScreenShotWindow window;
    /**
     * Fresh for each test, so its shown list starts empty and the refusal test can read messages
     * from index 0.
     */
    private ScriptedPrompt prompt = new ScriptedPrompt();

    @BeforeClass
    public static void openMainWindow() throws Exception {
        frame = MainWindow.open(new ScriptedPrompt());
        window = frame.getTabbedView().getScreenShotWindow();
    }

    @AfterClass
    public static void closeMainWindow() throws Exception {
        MainWindow.close(frame);
    }

    /** The capture tab, as the user opens it, with no captures yet. */
    @Before
    public void emptyCaptureTab() throws Exception {
        TestDevices.connectSample(prompt);
        prompt.frame = frame;
        // Selecting tab 1 and deleting every entry runs on the event thread because it changes
        // Swing state; afterwards the list model is empty, so capture(n) returns exactly n shots.
        onEdt(() -> {
            frame.getTabbedView().setSelectedIndex(1);
            window.selectAll();
            window.delete();
        });
    }

    private static ScreenShot[] capture(int n) throws Exception {
        // Each capture is awaited before the next click, so the list holds all of them, in order,
        // before it is read.
        for (int i = 0; i < n; i++)
            finish(click(frame, TakeScreenCaptureAction.class));
        ScreenShot[] shots = new ScreenShot[window.getscreenShotsList().getModel().getSize()];
        for (int i = 0; i < shots.length; i++)
            shots[i] = (ScreenShot) window.getscreenShotsList().getModel().getElementAt(i);
        return shots;
    }

    private static void saveAs(File file) throws Exception {
        Future<?> save = click(frame, SaveScreenAsAction.class);
        // The action is clicked first because it waits for the chooser; finish then waits for the
        // save to end, so the file exists when the caller checks it.
        choose(file);
        finish(save);
    }

    private static String format(File f) throws Exception {
        try (ImageInputStream in = ImageIO.createImageInputStream(f)) {
            // The format comes from the file's contents, not its name; next throws if no reader
            // recognises the data.
            ImageReader reader = ImageIO.getImageReaders(in).next();
            return reader.getFormatName().toLowerCase();
        }
    }

    /**
     * The image shows the sample's screen.pgm as the device sends it (4 bits a pixel) inside the
     * capture's one-pixel border and two-pixel margin. Lossy JPEG may be off by a little.
     */
    private static void assertScreen(BufferedImage image, boolean lossy) throws Exception {
        byte[] pgm = Files.readAllBytes(new File(TestDevices.devicesDir(), "7F000002/screen.pgm").toPath());
        // The header's first 20 bytes, split on whitespace, give the magic, width, height and
        // maximum value in fields 0 to 3.
        String[] head = new String(pgm, 0, 20, "US-ASCII").split("\\s+");
        int w = Integer.parseInt(head[1]), h = Integer.parseInt(head[2]), max = Integer.parseInt(head[3]);
        // Pixels take one byte each at the end of the file, so they start w*h bytes before its
        // end.
        int start = pgm.length - w * h;
        // The border and margin add 3 pixels on each side, hence +6 here and the +3 offset below.
        assertEquals(w + 6, image.getWidth());
        assertEquals(h + 6, image.getHeight());
        long diff = 0;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                // Scales the sample down to 4 bits and back up by 16: with max 255, a sample of
                // 200 gives 200*15/255 = 11, and so 176.
                int expected = (pgm[start + y * w + x] & 0xFF) * 15 / max * 16;
                int d = Math.abs(gray(image, x + 3, y + 3) - expected);
                // Exact formats must match every pixel; lossy ones may differ per pixel, with only
                // the total checked below.
                assertTrue("pixel " + x + "," + y + " off by " + d, lossy || d == 0);
                diff += d;
            }
        // The mean error over all pixels may be at most 2 levels.
        assertTrue("mean difference " + (double) diff / (w * h), diff <= 2L * w * h);
    }

    private static int gray(BufferedImage image, int x, int y) {
        // Indexed or multi-channel images give the low byte of the packed RGB, the blue value,
        // which equals the level of a gray pixel; single-band images are read straight from band
        // 0.
        if (image.getColorModel() instanceof IndexColorModel || image.getColorModel().getNumComponents() > 1)
            return image.getRGB(x, y) & 0xFF;
        return image.getRaster().getSample(x, y, 0);
    }

    @Test
    public void takeTwoCapturesAndSaveTheSelectedOneInEachFormat() throws Exception {
        ScreenShot[] shots = capture(2);
        assertEquals(2, shots.length);
        // The newest capture becomes the selected one, and Save As writes only that one.
        assertSame(shots[1], window.getSelectedScreenShot());
        // Each pair holds the extension used and the format name the reader reports for that file.
        String[][] formats = {{"png", "png"}, {"jpg", "jpeg"}, {"gif", "gif"}, {"tif", "tif"}};
        for (String[] f : formats) {
            File file = new File(dir.getRoot(), "shot." + f[0]);
            saveAs(file);
            assertEquals(f[1], format(file));
            // Only the JPEG file is checked with tolerance.
            assertScreen(ImageIO.read(file), f[0].equals("jpg"));
            // The shot keeps the path of the last file it was saved to.
            assertEquals(file.getPath(), shots[1].getFilePath());
        }
        // Four saves under distinct names, and no other file left in the folder.
        assertEquals(4, dir.getRoot().list().length);
    }

    @Test
    public void exportAllWritesEveryCaptureIntoTheChosenFolder() throws Exception {
        ScreenShot[] shots = capture(2);
        File out = dir.newFolder("all");
        Future<?> export = click(frame, ExportAllScreensAction.class);
        choose(out);
        finish(export);
        assertEquals(2, out.list().length);
        for (ScreenShot shot : shots) {
            File file = new File(shot.getFilePath());
            assertEquals(out, file.getParentFile());
            // Checked with tolerance, so this holds whatever format the export wrote.
            assertScreen(ImageIO.read(file), true);
        }
    }

    @Test
    public void copyPutsTheSelectedCaptureOnTheClipboard() throws Exception {
        capture(1);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Clearing the clipboard first keeps an image left from an earlier run from passing the
        // check.
        clipboard.setContents(new StringSelection(""), null);
        finish(click(frame, CopyScreenShotAction.class));
        Object image = clipboard.getData(DataFlavor.imageFlavor);
        assertScreen((BufferedImage) image, false);
    }

    @Test
    public void saveAsTakesTheFormatFromTheExtensionOrTheFilterAndRefusesOthers() throws Exception {
        capture(1);
        // With the png filter set, a name without an extension is saved as png with .png added.
        ScreenShotWindow.lastUsedFileFilter = ImageFilter.getDescription("png");
        saveAs(new File(dir.getRoot(), "plain"));
        assertEquals("png", format(new File(dir.getRoot(), "plain.png")));
        // An upper-case extension is still recognised, and the file keeps its name as given.
        saveAs(new File(dir.getRoot(), "upper.TIFF"));
        assertEquals("tif", format(new File(dir.getRoot(), "upper.TIFF")));

        // An unsupported extension shows one error naming the file and writes nothing.
        saveAs(new File(dir.getRoot(), "bad.bmp"));
        assertEquals(Arrays.asList(ResourceManagement.getFormattedString("Error.CantSaveScreenShotAsType",
                new Object[] {"bad.bmp"})), prompt.shown);
        assertFalse(new File(dir.getRoot(), "bad.bmp").exists());

        // newFile creates an empty file, so a zero length afterwards shows it was not overwritten.
        File taken = dir.newFile("taken.gif");
        prompt.answers.add(1); // No, keep it
        saveAs(taken);
        // The second message shown is the question about the existing file.
        assertEquals(ResourceManagement.getFormattedString("Error.FileAlreadyExists", new Object[] {"taken.gif"}),
                prompt.shown.get(1));
        assertEquals(0, taken.length());
    }

    @Test
    public void anImageOfCustomTypeIsShownInItsBorder() throws Exception {
        // An 8 by 5 three-band byte image built from a raw color model and raster, so it has none
        // of the predefined image types.
        BufferedImage custom = new BufferedImage(new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE),
                Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, 8, 5, 3, null), false, null);
        custom.setRGB(0, 0, 0xFF0000);
        BufferedImage[] shown = new BufferedImage[1];
        // CalcScreen is built on the event thread, and its image is handed out through the array.
        onEdt(() -> shown[0] = new CalcScreen(custom).getScreenShot());
        assertEquals(8 + 6, shown[0].getWidth());
        // The red corner pixel lands at 3,3 after border and margin, while the outer corner stays
        // black.
        assertEquals(0xFF0000, shown[0].getRGB(3, 3) & 0xFFFFFF);
        assertEquals(0, shown[0].getRGB(0, 0) & 0xFFFFFF);
    }

    private static void press(ScreenShot shot, int modifiers) throws Exception {
        // A single button-1 press at 5,5 inside the shot, sent straight to the component with the
        // given modifier keys.
        onEdt(() -> shot.dispatchEvent(new MouseEvent(shot, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                modifiers, 5, 5, 1, false, MouseEvent.BUTTON1)));
    }

    @Test
    public void clickCtrlClickAndShiftClickChooseTheCapturesThatSaveWrites() throws Exception {
        ScreenShot[] s = capture(3);
        press(s[0], 0);
        assertArrayEquals(new ScreenShot[] {s[0]}, window.getSelectedScreenShots());
        press(s[2], InputEvent.CTRL_DOWN_MASK);
        assertArrayEquals(new ScreenShot[] {s[0], s[2]}, window.getSelectedScreenShots());
        // Shift-click selects from the last clicked shot, s[2], back to s[0], so all three.
        press(s[0], InputEvent.SHIFT_DOWN_MASK);
        assertArrayEquals(s, window.getSelectedScreenShots());
        // Ctrl-click on a selected shot removes it from the selection.
        press(s[1], InputEvent.CTRL_DOWN_MASK);
        assertArrayEquals(new ScreenShot[] {s[0], s[2]}, window.getSelectedScreenShots());

        File out = dir.newFolder("selected");
        Future<?> save = click(frame, SaveScreenAction.class);
        choose(out);
        finish(save);
        // Save writes only the two selected shots into the chosen folder.
        assertEquals(out, new File(s[0].getFilePath()).getParentFile());
        assertEquals(out, new File(s[2].getFilePath()).getParentFile());
        assertEquals(2, out.list().length);
    }
}
