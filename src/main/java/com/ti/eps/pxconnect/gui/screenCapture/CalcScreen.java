package com.ti.eps.pxconnect.gui.screenCapture;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.datatransfer.Clipboard;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * This class creates JLabels with the additional functionality of being able to
 * be selected, copied, pasted, and dragged and dropped.
 */
public class CalcScreen extends JLabel implements MouseListener, FocusListener,
        ActionListener, DragGestureListener, DragSourceListener
{
    /** This is the source bufferedImage of the CalcScreen */
    protected BufferedImage m_screen;

    /** This is a buffered image that is the rendering of the screen */
    protected BufferedImage m_screenRendered;

    /** Zoom factor of CalcScreen - default to no zoom */
    protected double zoomfactor = 1;

    /** Object used to drag and drop CalcScreen image(s) */
    protected DragSource dragSource = new DragSource();

    /** Object used to recognize mouse gestures on the widget */
    protected DragGestureRecognizer recognizer;

    /** The color of the border */
    protected Color m_colorBorder = Color.black;

    /** The color of the border when selected */
    protected Color m_selectedColor = Color.RED;

    /** The width of the border */
    protected int m_widthBorder = 1;

    /** Flag to indicate whether image has been selected */
    boolean f_selected = false;

    /** Default name of CalcScreen created */
    private String DefaultName = "";

    /** Name of CalcScreen user specified */
    private String GivenName = "";

    /** Filepath of image saved to */
    private String FilePath = "";

    /** Number of images taken, provides new default name */
    static int index = 1;

    /** System clipboard */
    protected Clipboard clipboard = getToolkit().getSystemClipboard();

    /**
     * CalcScreen Constructor
     * 
     * @param bi - BufferedImage to display on the a CalcScreen
     */
    public CalcScreen(BufferedImage bi)
    {
        // All setup, including the first render, happens in Init so that it runs for every
        // constructed instance.
        Init(bi);
    }

    /**
     * Initialize a CalcScreen
     * 
     * @param scr - BufferedImage to display on the a CalcScreen
     */
    protected void Init(BufferedImage scr)
    {
        setVerticalTextPosition(JLabel.BOTTOM);
        setHorizontalTextPosition(JLabel.CENTER);
        setBackground(Color.blue);

        setFocusable(true);

        // Instantiate a drag gesture recognizer that allows drag and drop of
        // CalcScreens
        recognizer = dragSource.createDefaultDragGestureRecognizer(this,
                DnDConstants.ACTION_COPY_OR_MOVE, this);

        // Store image received and render it
        setScreenShot(scr);

        setFocusable(true);
    }

    /**
     * Add any desired special effects to the screen capture: Scale, Draw
     * border
     * 
     * @param scr Injected image
     * @return The image rendered to the user and eventually saved
     */
    public BufferedImage renderScreen(BufferedImage scr)
    {
        // Modify width and height based on zoom factor
        int width = (int) (scr.getWidth() * getZoomfactor());
        // The size is truncated toward zero: a 96 x 64 screen at zoom 1.5 gives 144 x 96, and at
        // zoom 0.33 it gives 31 x 21.
        int height = (int) (scr.getHeight() * getZoomfactor());

        // Create Transform to apply to image data
        AffineTransform at = new AffineTransform();
        // set the scale
        at.scale(zoomfactor, zoomfactor);
        // Create operator and inject transform
        BufferedImageOp biop = new AffineTransformOp(at,
                AffineTransformOp.TYPE_NEAREST_NEIGHBOR);

        // Create enough space on the image to allow a border around the screen
        // cap plus 4 pixels of padding
        BufferedImage biNew;
        // With a border, the canvas adds the border on each side plus 2 pixels of padding on each
        // side. Example: 144 wide with border 2 gives 144 + 4 + 4 = 152.
        if (m_widthBorder > 0)
        {
            int offset_x = 0, offset_y = 0;

            // Increase image width and height to accomodate border width and
            // image; a custom type can't be created, so RGB stands in for it
            biNew = new BufferedImage(
                    width + m_widthBorder * 2 + 4,
                    height + m_widthBorder * 2 + 4, scr.getType() == BufferedImage.TYPE_CUSTOM
                            ? BufferedImage.TYPE_INT_RGB : scr.getType());

            // Create graphics object to draw on new image
            Graphics2D grph = biNew.createGraphics();

            // Initialize space to white
            grph.setColor(Color.white);
            grph.fill(new Rectangle2D.Double(0, 0, biNew.getWidth(), biNew
                    .getHeight()));

            // Create rectangle around screen capture
            Rectangle2D rect = new Rectangle2D.Double(m_widthBorder / 2,
                    m_widthBorder / 2, width + m_widthBorder + 4, height
                            + m_widthBorder + 4);

            // Set border width of rectangle
            grph.setStroke(new BasicStroke(m_widthBorder));

            // color of rectangle
            grph.setColor(m_colorBorder);

            // draw border on image
            grph.draw(rect);

            // draw scaled image
            offset_x = 2;
            offset_y = 2;
            // The image starts 2 pixels inside the border on each side, which is the padding added
            // to the canvas size.
            grph.drawImage(scr, biop, m_widthBorder + offset_x, m_widthBorder
                    + offset_y);

            // This might save some memory to dispose of the graphics
            grph.dispose();
        }
        else
        {
            // biNew is now filtered.
            biNew = biop.filter(scr, null);
        }

        return biNew;
    }

    // Set while a new screen shot is being stored and rendered
    private boolean m_busy = false;

    /**
     * The lock makes the flag written by setScreenShot() visible to other threads that poll
     * isBusy().
     */
    public synchronized void setBusy(boolean busy)
    {
        m_busy = busy;
    }

    public synchronized boolean isBusy()
    {
        return m_busy;
    }

    /**
     * Sets an icon to be displayed on the CalcScreen. Stores the Image
     * and then renders the image.
     * 
     * @param scr the new CalcScreen image to save
     */
    public void setScreenShot(BufferedImage scr)
    {
        setBusy(true);

        // creates a blank image if none exists
        if (scr == null)
        {
            // A blank 25 x 15 white placeholder stands in for a null image, so m_screen is never
            // null and renderScreen() always has a source.
            scr = new BufferedImage(25, 15, BufferedImage.TYPE_BYTE_BINARY);
            Graphics2D grph = scr.createGraphics();
            grph.setColor(Color.white);
            grph.fill(new Rectangle2D.Double(0, 0, scr.getWidth(), scr
                    .getHeight()));
            grph.dispose();
        }

        // Set local image
        m_screen = scr;

        // draw rendered image on jlabel
        displayScreen();

        setBusy(false);
    }

    /**
     * This gets the rendered bufferedImage of the CalcScreen
     * 
     * @return BufferedImage of rendered image displayed on CalcScreen
     */
    public BufferedImage getScreenShot()
    {
        // This returns the rendered copy, with zoom and border applied, not the source image
        // passed to setScreenShot().
        return m_screenRendered;
    }

    /**
     * Draws the ScreenShot onto the icon at its current scale factor and sets
     * the border.
     */
    public void displayScreen()
    {
        // get rendered image
        m_screenRendered = renderScreen(m_screen);

        // set jlabel icon
        setIcon(new ImageIcon(m_screenRendered));
        // This Swing border is a separate 1-pixel white line around the label. The coloured border
        // is drawn into the image itself.
        setBorder(BorderFactory.createLineBorder(Color.WHITE));
    }

    /**
     * Checks to see if CalcScreen left selected status elicited by selecting
     * another CalcScreen.
     * 
     * @param e - Event received
     */
    public void actionPerformed(ActionEvent e)
    {
        // Other screens broadcast this command when they are selected. The handler only clears
        // this screen's selection and never sets it.
        String cmd = e.getActionCommand();

        // If image has been selected
        if ("Selected Screen Shot".equals(cmd))
        {
            Object tempObj = e.getSource();

            // check if source is the CalcScreen object
            if (tempObj instanceof CalcScreen)
            {
                CalcScreen tempScreen = (CalcScreen) tempObj;

                // if this is not the CalcScreen that was selected
                // and is selected
                if (this != tempScreen && true == f_selected)
                {
                    // image is no longer selected, redraw image
                    f_selected = false;
                    displayScreen();
                }
            }
        }

    }

    /**
     * dragGestureRecognized - reacts to a recognized drag gesture triggering
     * the creation of an ImageSelection
     * 
     * @param dragGestureEvent Transferable image representation of ScreenCapture
     */
    @Override
    public void dragGestureRecognized(DragGestureEvent dragGestureEvent)
    {
        // The clipboard is set to the rendered image and the drag is started
        // The drag re-renders from the source image. The same image is also placed on the system
        // clipboard, so it can be pasted as well as dropped.
        ImageSelection imageSelection = new ImageSelection(renderScreen(m_screen));
        clipboard.setContents(imageSelection, imageSelection);

        // The recognizer accepts copy or move, but the drag always starts with the copy cursor.
        dragGestureEvent.startDrag(DragSource.DefaultCopyDrop,
                imageSelection, this);
    }

    /********************************************************************/
    /****************************DragSourceListener Members**************/
    /********************************************************************/
    @Override
    public void dragEnter(DragSourceDragEvent dragSourceDragEvent)
    {
    }

    @Override
    public void dragOver(DragSourceDragEvent dragSourceDragEvent)
    {
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent dragSourceDragEvent)
    {

        if (dragSourceDragEvent.getDropAction() == DnDConstants.ACTION_NONE)
        {
        }
    }

    @Override
    public void dragDropEnd(DragSourceDropEvent dragSourceDropEvent)
    {
    }

    @Override
    public void dragExit(DragSourceEvent dragSourceEvent)
    {
    }

    /**
     * setZoomFactor sets the scale of the image when drawn.
     * 
     * @param zoomfactor Amount to scale image by
     */
    public void setZoomfactor(double zoomfactor)
    {
        // Each setter re-renders at once, so changing several properties renders once per call.
        this.zoomfactor = zoomfactor;

        // render image
        displayScreen();
    }

    public double getZoomfactor()
    {
        return zoomfactor;
    }

    /**
     * Sets the screen shot border width
     * 
     * @param widthBorder - screen shot border width
     */
    public void setBorderWidth(int widthBorder)
    {
        m_widthBorder = widthBorder;
        displayScreen();
    }

    /**
     * Sets the screen shot border color
     * 
     * @param colorBorder - screen shot default border color
     */
    public void setBorderColor(Color colorBorder)
    {
        m_colorBorder = colorBorder;
        displayScreen();
    }

    /** @return The border color */
    public Color getBorderColor()
    {
        return m_colorBorder;
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    /**
     * Called when object is selected
     */
    public void focusGained(FocusEvent e)
    {
    }

    /**
     * Called when focus is lost - no longer selected
     */
    public void focusLost(FocusEvent e)
    {
    }

    /**
     * The constructor does not register mouse or focus handling; callers must call this to enable
     * it.
     */
    public void addListeners()
    {
        addMouseListener(this);
        addFocusListener(this);
    }

    public void removeListeners()
    {
        removeMouseListener(this);
        removeFocusListener(this);
    }

    /**
     * Sets the name to be displayed if no other name is given
     * 
     * @param defaultName
     */
    public void setDefaultName(String defaultName)
    {
        // index is static and shared by every instance. Each call uses up a number and pads it to
        // three digits: 7 gives "007", 42 gives "042", and 1000 or more is left unpadded.
        String number = Integer.toString(index);

        if (number.length() == 1)
        {
            number = "00" + number;
        }
        else if (number.length() == 2)
        {
            number = "0" + number;
        }

        DefaultName = defaultName + number;

        index++;
    }

    public String getDefaultName()
    {
        return DefaultName;
    }

    /**
     * Displays and saves the name given by the user (strips off extension - .jpg)
     * 
     * @param givenName - User specified image name
     */
    public void setGivenName(String givenName)
    {
        String title = givenName;
        String title_no_ext = null;
        // Any extension after the last dot is removed, not only .jpg or .png: "shot.png" gives
        // "shot". A leading dot (".png") or a trailing dot ("shot.") keeps the whole name. A null
        // name throws here.
        int extIndex = title.lastIndexOf('.');

        // get "Name" of file, without .jpg or .png
        if ((extIndex > 0) && (extIndex < title.length() - 1))
        {
            title_no_ext = title.substring(0, extIndex);
        }
        else
        {
            title_no_ext = title;
        }

        // names longer than 15 chars are cut to 12 chars plus "..."
        if (title_no_ext.length() > 15)
        {
            // Long names always end at 15 characters: 12 kept characters plus "...". A
            // 20-character name becomes its first 12 characters followed by "...".
            title_no_ext = title_no_ext.substring(0, 12);
            title_no_ext += "...";
        }

        GivenName = title_no_ext;
    }

    public String getGivenName()
    {
        return GivenName;
    }

    /**
     * This is empty until setFilePath() has been called.
     */
    public String getFilePath()
    {
        return FilePath;
    }

    public void setFilePath(String filepath)
    {
        FilePath = filepath;
    }
}
