/*
 * Hosts a screen-capture viewer panel that grabs images from the connected device, keeps them in a
 * list model, and shows them either one at a time or as a flowing grid of thumbnails inside a
 * scroll pane. The list model is the record of captures, and the thumbnail panel is rebuilt from
 * it in the same order. The 1-based history index, the count, the select-all flag and the view
 * flag are shared by the navigation, delete, save and zoom methods. Actions built in the
 * constructor drive the toolbar, the context menu and the menu bar items, and updateGUIState
 * enables them as a group. Saving goes through a file chooser whose filter decides the output
 * format, then through a GIF, ImageIO or TIFF writer.
 */
package com.ti.eps.pxconnect.gui.screenCapture;

import com.ti.eps.pxconnect.app.IPXConnectApp;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXStatus;
import com.ti.eps.pxconnect.gui.IMenuItemProvider;
import com.ti.eps.pxconnect.gui.actionSupport.ACButton;
import com.ti.eps.pxconnect.gui.actionSupport.ACMenuItem;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.gui.screenCapture.actions.AddBorderToScreenAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.CopyScreenShotAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.DeleteScreenAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.ExportAllScreensAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.NextScreenAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.PreviousScreenAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.RemoveBorderFromScreenAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.SaveScreenAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.SaveScreenAsAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.SelectAllScreenAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.SingleScreenViewAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.TakeScreenCaptureAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.ThumbnailsViewAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.ZoomInAction;
import com.ti.eps.pxconnect.gui.screenCapture.actions.ZoomOutAction;
import com.ti.eps.pxconnect.gui.util.CouldTakeAwhile;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.TIContextMenu;
import com.ti.eps.pxconnect.util.TIFileChooser;
import com.ti.eps.pxconnect.util.UserPropertyManagement;

import ij.ImagePlus;
import ij.io.FileSaver;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JPopupMenu.Separator;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListModel;

/**
 * Listens to its own selection event sources and to the save dialog's combo boxes and focus, and
 * supplies its menu items to a host menu bar.
 */
public class ScreenShotWindow extends JPanel implements ActionListener,
		FocusListener, IMenuItemProvider {

	/**
	 * Key under which the view mode is stored as 0 for thumbnails or 1 for single view.
	 */
	private static String USER_PROPERTY_SCREENCAPTURE_SINGLEVIEW = "ScreenCaptureSingleView";

	/**
	 * Parent window for the file chooser dialogs.
	 */
	public JFrame mMainFrame = null;
	JScrollPane scrollPane;

	/**
	 * Never shown itself; it only carries the model that holds every capture in capture order.
	 */
	private JList screenShotsList;

	/**
	 * Capture whose zoom factor zoomIn and zoomOut read; TakeScreenCapture sets it to the newest
	 * capture.
	 */
	private ScreenShot screenshot;
	/**
	 * Capture that single view shows and thumbnail view scrolls to; both view switches dereference
	 * it when captures exist, so it must be non-null by then.
	 */
	private ScreenShot selectedScreenShot;
	private JLabel lb;
	/**
	 * 1-based position of the current capture in the model, 0 when there is none; the toolbar
	 * label shows it.
	 */
	private int indexToScreenShotHistory;
	/**
	 * Count of captures, kept equal to the model size by the add and delete paths and recomputed
	 * in ShowScreenCaptureHistory.
	 */
	private int numberOfScreenShotsInHistory;
	/**
	 * 0-based model index of the far end of a shift-click range; the anchor of the range is
	 * indexToScreenShotHistory - 1.
	 */
	private int selection_end = 0;

	/**
	 * Panel holding the visible ScreenShot components. In thumbnail view its children follow model
	 * order, which delete relies on when it removes by index.
	 */
	private JPanel screenShotPane;

	TIScreenShotListModel screenShotsModel;

	String newline = "\n";

	String DefaultName;
	/**
	 * Chooser of the current save dialog. focusGained and the combo box branch of actionPerformed
	 * read it, so they depend on saveAs or exportAllScreens having built it.
	 */
	TIFileChooser fc = null;
	JPanel contentPane;

	JButton copy_btn;
	JButton save_btn;
	JButton border_btn;
	JButton no_border_btn;
	JButton multi_screen_btn;
	JButton single_screen_btn;
	JButton take_screen_capture_btn;

	/**
	 * Extension whitelist: a target file is written only when at least one of these four filters
	 * accepts it.
	 */
	ImageFilter fileFilter1;
	ImageFilter fileFilter2;
	ImageFilter fileFilter3;
	ImageFilter fileFilter4;

	/**
	 * True after selectAll until a plain click, a ctrl click, a shift click or a switch to single
	 * view; while it is set, delete clears the whole history.
	 */
	boolean f_selectall = false;

	static int index = 1;

	/**
	 * Shared by all instances. A save dialog for an unsaved capture opens here, and saveImage
	 * replaces it with the full path of the last file written.
	 */
	protected static String lastBrowsedDir =
			PlatformManagement.getApplicationDocumentsScreenCapturesFolder();
	/**
	 * Description of the filter last approved in a dialog, used to preselect the same format next
	 * time; Macs start from the tif description, other platforms from jpeg.
	 */
	protected static String lastUsedFileFilter =
			PlatformManagement.isMac() ? ImageFilter
					.getDescription("tif")
					: ImageFilter.getDescription("jpeg");

	/**
	 * Static, so each new window overwrites these actions and they refer to the most recently
	 * constructed instance.
	 */
	protected static SaveScreenAction saveScreenAction = null;
	protected static SaveScreenAsAction saveScreenAsAction = null;
	protected static ExportAllScreensAction exportAllScreensAction = null;
	protected static CopyScreenShotAction copyScreenShotAction = null;
	protected static DeleteScreenAction deleteAction = null;
	protected static SelectAllScreenAction selectAllAction = null;
	protected static AddBorderToScreenAction addBorderAction = null;
	protected static RemoveBorderFromScreenAction removeBorderAction = null;
	protected static SingleScreenViewAction singleScreenAction = null;
	protected static ThumbnailsViewAction thumbnailsAction = null;
	protected static PreviousScreenAction prevAction = null;
	protected static NextScreenAction nextAction = null;
	protected static ZoomInAction zoomInAction = null;
	protected static ZoomOutAction zoomOutAction = null;

	protected static TakeScreenCaptureAction takeScreenCaptureAction = null;

	ACMenuItem it_takeScreenCapture = null;
	ACMenuItem it_save = null;
	ACMenuItem it_saveAs = null;
	ACMenuItem it_exportAll = null;
	ACMenuItem it_copy = null;
	ACMenuItem it_delete = null;
	Separator mSeparatorBeforeSelectAll = null;
	ACMenuItem it_selectAll = null;
	Separator mSeparatorAfterSelectAll = null;
	ACMenuItem it_addBorder = null;
	ACMenuItem it_removeBorder = null;
	ACMenuItem it_thumbnails = null;
	ACMenuItem it_singleScreen = null;
	Separator mSeparatorBeforePrev = null;
	ACMenuItem it_prev = null;
	ACMenuItem it_next = null;
	Separator mSeparatorAfterNext = null;
	ACMenuItem it_zoomIn = null;
	ACMenuItem it_zoomOut = null;

	ACMenuItem contextMenuAddBorderItem = null;
	ACMenuItem contextMenuRemoveBorderItem = null;

	boolean f_single_view;

	/**
	 * Events from these sources carry the clicked ScreenShot as their source; the constructor
	 * registers this window on the plain, ctrl and shift sources meant for the capture window.
	 */
	public TIActionSource selectedScreenShotSource = new TIActionSource();

	public TIActionSource ctrlSelectedScreenShotSourceForCaptureWnd =
			new TIActionSource();

	public TIActionSource shiftSelectedScreenShotSourceForCaptureWnd =
			new TIActionSource();

	public TIActionSource ctrlSelectedScreenShotSourceForScreenShot =
			new TIActionSource();
	public TIActionSource shiftSelectedScreenShotSourceForScreenShot =
			new TIActionSource();

	// To store image grabbed from the device
	BufferedImage mCurrentImage = null;

	private JPopupMenu mContextMenu = null;
	/**
	 * File name field text captured when a chooser combo box gains focus, restored without its
	 * extension when the filter changes.
	 */
	private String fileNameFieldText = null;

	/**
	 * Order matters here. The actions must exist before the toolbar and menu items that wrap them.
	 * loadUserSettings must run before createMenuItems so that the action for the view already in
	 * use is disabled. screenShotPane must exist before createContentPane wraps it in the scroll
	 * pane.
	 */
	public ScreenShotWindow(JFrame mainFrame) {

		mContextMenu = new TIContextMenu();

		mMainFrame = mainFrame;

		saveScreenAction = new SaveScreenAction(this);
		saveScreenAsAction = new SaveScreenAsAction(this);
		exportAllScreensAction = new ExportAllScreensAction(this);
		deleteAction = new DeleteScreenAction(this);
		selectAllAction = new SelectAllScreenAction(this);
		addBorderAction = new AddBorderToScreenAction(this);
		removeBorderAction = new RemoveBorderFromScreenAction(this);
		singleScreenAction = new SingleScreenViewAction(this);
		thumbnailsAction = new ThumbnailsViewAction(this);
		prevAction = new PreviousScreenAction(this);
		nextAction = new NextScreenAction(this);
		zoomInAction = new ZoomInAction(this);
		zoomOutAction = new ZoomOutAction(this);
		copyScreenShotAction = new CopyScreenShotAction(this);
		takeScreenCaptureAction = new TakeScreenCaptureAction(this);

		// Initialize elements
		indexToScreenShotHistory = 0;
		numberOfScreenShotsInHistory = 0;

		loadUserSettings();

		// Left-aligned flow with 5-pixel gaps; adjustPanelSize reads these gaps to size the panel.
		screenShotPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		screenShotsList = new JList();
		screenShotsModel = new TIScreenShotListModel();
		screenShotsList.setModel(screenShotsModel);

		// Shift events received here are passed on to the captures through
		// shiftSelectedScreenShotSourceForScreenShot in actionPerformed.
		selectedScreenShotSource.addActionListener(this);
		ctrlSelectedScreenShotSourceForCaptureWnd.addActionListener(this);
		shiftSelectedScreenShotSourceForCaptureWnd.addActionListener(this);

		fileFilter1 = new ImageFilter("jpg");
		fileFilter2 = new ImageFilter("gif");
		fileFilter3 = new ImageFilter("tif");
		fileFilter4 = new ImageFilter("png");

		// adjust sizes when window resized
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				super.componentResized(e);
				// When window is resized, we need to adjust JPanel size for
				// correct scrolling.
				adjustPanelSize();
			}
		});

		// Lay out the main content pane.
		setLayout(new BorderLayout());
		add(createContentPane());

		createMenuItems();

		// Create a popup menu and add some items to it
		ACMenuItem save = new ACMenuItem(saveScreenAction, true);
		mContextMenu.add(save);

		ACMenuItem saveas = new ACMenuItem(saveScreenAsAction, true);
		mContextMenu.add(saveas);

		ACMenuItem exportall = new ACMenuItem(exportAllScreensAction, true);
		mContextMenu.add(exportall);

		mContextMenu.add(new JPopupMenu.Separator());

		ACMenuItem copy = new ACMenuItem(copyScreenShotAction, true);
		mContextMenu.add(copy);

		ACMenuItem delete = new ACMenuItem(deleteAction, true);
		mContextMenu.add(delete);

		ACMenuItem selectall = new ACMenuItem(selectAllAction, true);
		mContextMenu.add(selectall);

		mContextMenu.add(new JPopupMenu.Separator());

		// Add Border starts hidden, matching the hidden toolbar button, so borders are on by
		// default.
		contextMenuAddBorderItem = new ACMenuItem(addBorderAction, true);
		contextMenuAddBorderItem.setVisible(false);
		contextMenuRemoveBorderItem = new ACMenuItem(removeBorderAction, true);

		mContextMenu.add(contextMenuAddBorderItem);
		mContextMenu.add(contextMenuRemoveBorderItem);

		// Only the context menu copies lose their accelerators; the menu bar items keep theirs.
		if (PlatformManagement.isMac()) {
			// clear keyboard accelerators on Macs
			save.setAccelerator(null);
			saveas.setAccelerator(null);
			exportall.setAccelerator(null);
			copy.setAccelerator(null);
			delete.setAccelerator(null);
			selectall.setAccelerator(null);
			contextMenuAddBorderItem.setAccelerator(null);
			contextMenuRemoveBorderItem.setAccelerator(null);
		}

		mContextMenu.pack();

		// Set GUI state
		updateGUIState(0);

	}

	/**
	 * Grabs a device image, wraps it in a ScreenShot, appends it as the newest entry and shows it
	 * in the current view. After the append the count grows by one and the index points at the new
	 * last entry, for example from 2 of 2 to 3 of 3. An error recorded in the status shows a
	 * localized message and adds nothing.
	 */
	public void TakeScreenCapture() {
		// Get the image and checks for error

		ScreenShot screen = null;

		PXStatus status = new PXStatus();

		final IPXConnectApp app = PXConnectApp.getInstance();
		final IUserInfoAndPrompt infoAndPrompt = app.getUserInfoAndPrompt();

		// Grab the image from the device as a possibly long-running task
		final PXStatus fstatus = status;
		new CouldTakeAwhile(new Runnable() {
			public void run() {
				mCurrentImage = app.getScreenCaptureImage(fstatus);
			}
		}).start();

		if (status.errorOccured()) {
			infoAndPrompt.displayError(ResourceManagement.getRes().getString(
					status.getError(), "unhandled exception."));
			return;
		}

		// Creates an object for the screen capture
		screen = new ScreenShot(mCurrentImage);
		screen.addListeners();

		ListModel tempMod = getscreenShotsList().getModel();
		setScreenshot(screen);

		// Only a TIScreenShotListModel is counted; the constructor installs one.
		if (tempMod instanceof TIScreenShotListModel) {
			TIScreenShotListModel ti_list_model =
					(TIScreenShotListModel) tempMod;
			ti_list_model.addElement(screen);

			setnumberOfScreenShotsInHistory(getnumberOfScreenShotsInHistory() + 1);
			setindexToScreenShotHistory(getnumberOfScreenShotsInHistory());

			updateIndexLabel();
		}

		// Apply the current border setting to the new capture
		if (showBorder()) {
			// Follows the global border toggle so the new capture matches the ones already shown.
			screen.addBorder();
		} else {
			screen.noBorder();
		}

		// Single view swaps the pane's only child for the new capture, while thumbnail view
		// rebuilds the whole grid from the model.
		if (IsSingleView()) {
			getscreenShotPane().removeAll();
			getscreenShotPane().add(screen);
			repaint();
			setSingleViewMode(true);
			screen.setSingleScreenCapture(this);
			screen.selected();
		} else {
			screen.setSingleScreenCapture(this);
			screen.selected();
			ShowScreenCaptureHistory();
		}

		// The given name and the file path start equal to the default name; save treats that
		// equality as never saved and routes to saveAs.
		screen.setDefaultName(ResourceManagement.getRes().getString(
				"DefaultScreenShot.Name"));
		screen.setGivenName(screen.getDefaultName());
		screen.setFilePath(screen.getDefaultName());
		screen.setText(screen.getGivenName());
	}

	public boolean IsSingleView() {
		return f_single_view;
	}

	/**
	 * Sizes the thumbnail panel to a grid computed from the scroll pane width and the first
	 * capture's size, treating every capture as that size. For example, a 700-pixel scroll pane,
	 * 160-pixel images and a 5-pixel gap give 700 / 165 = 4 columns. Ten images then need ceil(10
	 * / 4) = 3 rows, so the panel becomes 660 wide and 3 * (height + 5) tall.
	 */
	private void adjustPanelSize() {

		int numImages = screenShotsList.getModel().getSize();
		if (numImages == 0) {
			screenShotPane.setPreferredSize(new Dimension(0, 0));
			screenShotPane.setSize(new Dimension(0, 0));
			return;
		}
		// Single view lays out only one capture.
		if (f_single_view)
			numImages = 1;

		Object tempObj = screenShotsList.getModel().getElementAt(0);

		if (tempObj instanceof ScreenShot) {
			ScreenShot tempshot = (ScreenShot) tempObj;
			int imageHeight = tempshot.getHeight();
			int imageWidth = tempshot.getWidth();

			FlowLayout layout = (FlowLayout) screenShotPane.getLayout();
			int scrollPaneWidth = this.scrollPane.getWidth();

			int numCols = scrollPaneWidth / (imageWidth + layout.getHgap());
			// A pane narrower than one image still gets one column, which keeps the row division
			// from dividing by zero.
			if (numCols == 0)
				numCols = 1;
			int numRows = (int) Math.ceil((double) numImages / numCols);

			Dimension prefSize =
					new Dimension(numCols * (imageWidth + layout.getHgap()),
							numRows * (imageHeight + layout.getVgap()));
			screenShotPane.setPreferredSize(prefSize);
			screenShotPane.setSize(prefSize);
		}

	}

	// Adds border to the screen capture
	public BufferedImage addBorderToScreenCapture(BufferedImage scr) {

		// Works on packed 1-bit rows, one byte per 8 pixels, so the source width must be a
		// multiple of 8 and its data buffer must hold one such byte per element. The copy gains
		// one byte (8 pixels) on each side and one row at the top and bottom. A 128 x 64 source
		// has 16-byte rows and becomes 18 bytes by 66 rows, which is 144 x 66 pixels.
		int width1 = (scr.getWidth()) / 8;
		int height1 = (scr.getHeight());
		int width = width1 + 2;
		int height = height1 + 2;
		WritableRaster r1 = scr.getRaster();
		DataBuffer db1 = r1.getDataBuffer();
		BufferedImage bi =
				new BufferedImage(width * 8, height, BufferedImage.TYPE_BYTE_BINARY);
		WritableRaster r = bi.getRaster();
		DataBuffer db = r.getDataBuffer();
		for (int i = 0; i < height; i++) {

			// In each edge byte, 0xfe clears only the rightmost bit and 0x7f only the leftmost, so
			// one clear column sits just inside each side. The top and bottom rows clear every
			// interior byte. In the default two-color palette of TYPE_BYTE_BINARY a clear bit is
			// black, which gives a 1-pixel black frame with 7 white pixels outside it on the left
			// and right.
			if (i == 0) {
				db.setElem(0, 0xfe);
				db.setElem((width - 1), 0x7f);
				for (int j = 1; j < (width - 1); j++) {
					db.setElem(j + i * width, 0x00);
				}
			} else if (i == (height - 1)) {
				db.setElem(i * width, 0xfe);
				db.setElem((width - 1) + (i * width), 0x7f);
				for (int j = 1; j < (width - 1); j++) {
					db.setElem(j + i * width, 0x00);
				}
			} else {
				// Interior rows copy source row i - 1 byte for byte, shifted one byte right to
				// make room for the left edge byte.
				db.setElem(i * width, 0xfe);
				db.setElem((width - 1) + (i * width), 0x7f);
				for (int j = 1; j < (width - 1); j++) {
					db.setElem(j + i * width, db1.getElem(j - 1 + ((i - 1) * width1)));
				}
			}
		}
		return bi;
	}

	/**
	 * Builds the menu bar items that addMenuItems inserts and removeMenuItems takes out. It must
	 * run after loadUserSettings, because the action for the view already in use is disabled here.
	 */
	public void createMenuItems() {

		it_takeScreenCapture = new ACMenuItem(takeScreenCaptureAction, true);
		it_save = new ACMenuItem(saveScreenAction, true);
		it_saveAs = new ACMenuItem(saveScreenAsAction, true);
		it_exportAll = new ACMenuItem(exportAllScreensAction, true);
		it_copy = new ACMenuItem(copyScreenShotAction, true);
		it_delete = new ACMenuItem(deleteAction, true);
		mSeparatorBeforeSelectAll = new Separator();
		it_selectAll = new ACMenuItem(selectAllAction, true);
		mSeparatorAfterSelectAll = new Separator();
		it_addBorder = new ACMenuItem(addBorderAction, true);
		it_removeBorder = new ACMenuItem(removeBorderAction, true);
		it_thumbnails = new ACMenuItem(thumbnailsAction, true);
		it_singleScreen = new ACMenuItem(singleScreenAction, true);
		if (f_single_view) {
			singleScreenAction.setEnabled(false);
		} else {
			thumbnailsAction.setEnabled(false);
		}

		mSeparatorBeforePrev = new Separator();
		it_prev = new ACMenuItem(prevAction, true);
		it_next = new ACMenuItem(nextAction, true);
		mSeparatorAfterNext = new Separator();

		it_zoomIn = new ACMenuItem(zoomInAction, true);
		it_zoomOut = new ACMenuItem(zoomOutAction, true);

		// Add Border starts hidden like its toolbar button and context item;
		// toggleDisplayAddOrRemoveBorderBtnMenu keeps the three in step.
		it_addBorder.setVisible(false);

	}

	/**
	 * Appends items to the first four menus by position: save items to menu 0, copy, delete,
	 * select and border to menu 1, view and zoom to menu 2, and capture to menu 3. The bar must
	 * therefore have at least four menus.
	 */
	public void addMenuItems(JMenuBar menuBar) {

		menuBar.getMenu(0).add(it_save);
		menuBar.getMenu(0).add(it_saveAs);
		menuBar.getMenu(0).add(it_exportAll);
		menuBar.getMenu(1).add(it_copy);
		menuBar.getMenu(1).add(it_delete);
		menuBar.getMenu(1).add(mSeparatorBeforeSelectAll);
		menuBar.getMenu(1).add(it_selectAll);
		menuBar.getMenu(1).add(mSeparatorAfterSelectAll);
		menuBar.getMenu(1).add(it_addBorder);
		menuBar.getMenu(1).add(it_removeBorder);
		menuBar.getMenu(2).add(it_thumbnails);
		menuBar.getMenu(2).add(it_singleScreen);
		menuBar.getMenu(2).add(mSeparatorBeforePrev);
		menuBar.getMenu(2).add(it_prev);
		menuBar.getMenu(2).add(it_next);
		menuBar.getMenu(2).add(mSeparatorAfterNext);
		menuBar.getMenu(2).add(it_zoomIn);
		menuBar.getMenu(2).add(it_zoomOut);
		menuBar.getMenu(3).add(it_takeScreenCapture);

	}

	/**
	 * Mirrors addMenuItems with the same menus and items, so the two must change together.
	 */
	public void removeMenuItems(JMenuBar menuBar) {

		menuBar.getMenu(0).remove(it_save);
		menuBar.getMenu(0).remove(it_saveAs);
		menuBar.getMenu(0).remove(it_exportAll);
		menuBar.getMenu(1).remove(it_copy);
		menuBar.getMenu(1).remove(it_delete);
		menuBar.getMenu(1).remove(mSeparatorBeforeSelectAll);
		menuBar.getMenu(1).remove(it_selectAll);
		menuBar.getMenu(1).remove(mSeparatorAfterSelectAll);
		menuBar.getMenu(1).remove(it_addBorder);
		menuBar.getMenu(1).remove(it_removeBorder);
		menuBar.getMenu(2).remove(it_thumbnails);
		menuBar.getMenu(2).remove(it_singleScreen);
		menuBar.getMenu(2).remove(mSeparatorBeforePrev);
		menuBar.getMenu(2).remove(it_prev);
		menuBar.getMenu(2).remove(it_next);
		menuBar.getMenu(2).remove(mSeparatorAfterNext);
		menuBar.getMenu(2).remove(it_zoomIn);
		menuBar.getMenu(2).remove(it_zoomOut);
		menuBar.getMenu(3).remove(it_takeScreenCapture);

	}

	/**
	 * Builds the toolbar above the scrolling thumbnail panel. It creates lb, which
	 * updateIndexLabel needs, and requires screenShotPane to exist already.
	 */
	public Container createContentPane() {

		contentPane = new JPanel(new BorderLayout());
		contentPane.setOpaque(true);
		contentPane.setBackground(Color.white);

		// ******** create toolbar ***********

		JToolBar toolBar = new JToolBar();
		toolBar.setRollover(true);

		save_btn = new ACButton(saveScreenAction);
		toolBar.add(save_btn);
		toolBar.setFloatable(true);

		take_screen_capture_btn = new ACButton(takeScreenCaptureAction);
		toolBar.add(take_screen_capture_btn);

		copy_btn = new ACButton(copyScreenShotAction);
		toolBar.add(copy_btn);

		toolBar.add(new ACButton(deleteAction));
		toolBar.addSeparator();

		toolBar.add(new ACButton(zoomInAction));
		toolBar.add(new ACButton(zoomOutAction));

		single_screen_btn = new ACButton(singleScreenAction);
		toolBar.add(single_screen_btn);
		multi_screen_btn = new ACButton(thumbnailsAction);
		toolBar.add(multi_screen_btn);

		// Both border buttons are added but only one is visible at a time; which one is hidden
		// encodes the border setting that showBorder reads.
		border_btn = new ACButton(addBorderAction);
		toolBar.add(border_btn);

		border_btn.setVisible(false);

		no_border_btn = new ACButton(removeBorderAction);
		toolBar.add(no_border_btn);
		toolBar.addSeparator();
		toolBar.add(new ACButton(prevAction));

		lb = new JLabel();

		updateIndexLabel();

		lb.setBorder(BorderFactory.createLineBorder(Color.BLUE));
		toolBar.add(lb);
		toolBar.add(new ACButton(nextAction));

		contentPane.add(toolBar, BorderLayout.PAGE_START);

		// ************ create GUI ************
		screenShotPane.setBackground(Color.white);

		// Add the context menu
		screenShotPane.setComponentPopupMenu(mContextMenu);

		scrollPane = new JScrollPane(screenShotPane);
		contentPane.add(scrollPane, BorderLayout.CENTER);

		return contentPane;

	}

	/**
	 * Captures the file name field when a chooser combo box gets focus, before its selection can
	 * change, so the comboBoxChanged branch of actionPerformed can restore it. Other sources are
	 * ignored.
	 */
	@Override
	public void focusGained(FocusEvent e) {
		Object obj = e.getSource();
		if (obj instanceof JComboBox) {
			// Get the current filename so we can restore it if needed
			fileNameFieldText = fc.getFileNameField().getText();
			return;
		}

	}

	@Override
	public void focusLost(FocusEvent e) {
	}

	/**
	 * Dispatches on the command string. Plain and ctrl clicks both find the clicked capture in the
	 * model and store its 1-based position as the anchor, clearing select-all; only the plain
	 * click re-enables the actions with state 1. A shift click records the 0-based range end and
	 * fires again for the captures, which then call isScreenShotInSelectedRange.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();

		if ("Selected Screen Shot".equals(cmd)) {
			Object tempObj = e.getSource();
			int i = 0;

			if (tempObj instanceof ScreenShot) {
				ScreenShot tempScr = (ScreenShot) tempObj;
				for (i = 0; i < screenShotsList.getModel().getSize(); i++) {
					tempObj = screenShotsList.getModel().getElementAt(i);
					if (tempObj instanceof ScreenShot) {
						ScreenShot tempshot = (ScreenShot) tempObj;
						// Compared by reference, so only the exact component that fired matches.
						if (tempshot == tempScr) {
							indexToScreenShotHistory = i + 1;
							f_selectall = false;
							updateGUIState(1);
							break;
						}
					}
				}
				updateIndexLabel();
			}

			// Generated by the file chooser combo boxes
		} else if ("comboBoxChanged".equals(cmd)) {

			// Fired by the save dialog's combo boxes. Picking another image filter resets the name
			// to the text saved by focusGained minus its extension, so saveImage takes the format
			// from the new filter.
			Object obj = e.getSource();
			if (obj instanceof JComboBox) {
				JComboBox cb = (JComboBox) obj;
				obj = cb.getSelectedItem();
				if (obj instanceof ImageFilter) {
					// Reset the filename field to the name without its extension
					fc.setFileNameField(SupportedFileTypes
							.getFileNameNoExt(fileNameFieldText));
				}
			}

		} else if ("Ctrl Selected Screen Shot For Capture Wnd".equals(cmd)) {
			Object tempObj = e.getSource();
			int i = 0;

			if (tempObj instanceof ScreenShot) {
				ScreenShot tempScr = (ScreenShot) tempObj;
				for (i = 0; i < screenShotsList.getModel().getSize(); i++) {
					tempObj = screenShotsList.getModel().getElementAt(i);
					if (tempObj instanceof ScreenShot) {
						ScreenShot tempshot = (ScreenShot) tempObj;
						if (tempshot == tempScr) {
							indexToScreenShotHistory = i + 1;
							f_selectall = false;
							break;
						}
					}
				}
				updateIndexLabel();
			}

		} else if ("Shift Selected Screen Shot For Capture Wnd".equals(cmd)) {
			Object tempObj = e.getSource();
			int i = 0;

			if (tempObj instanceof ScreenShot) {
				ScreenShot tempScr = (ScreenShot) tempObj;
				for (i = 0; i < screenShotsList.getModel().getSize(); i++) {
					tempObj = screenShotsList.getModel().getElementAt(i);
					if (tempObj instanceof ScreenShot) {
						ScreenShot tempshot = (ScreenShot) tempObj;
						if (tempshot == tempScr) {
							// 0-based, unlike the 1-based anchor; isScreenShotInSelectedRange
							// converts between the two.
							selection_end = i;
							f_selectall = false;
							break;
						}
					}
				}

				// Passed on so that each capture can test itself against the new range.
				shiftSelectedScreenShotSourceForScreenShot
						.fireActionPerformed(new ActionEvent(this, 0,
								"Shift Selected Screen Shot For ScreenShot"));

			}
		}
		repaint();

	}

	/**
	 * Finds the 0-based position of ss, then tests it against the inclusive range between the
	 * anchor (indexToScreenShotHistory - 1) and selection_end, taken in either order. For example,
	 * anchor 5 and selection_end 1 give the range 1..4, so positions 1 to 4 are in. When ss is
	 * absent, the loop leaves i equal to the list size.
	 */
	public boolean isScreenShotInSelectedRange(ScreenShot ss) {
		int i, start, end;
		for (i = 0; i < screenShotsList.getModel().getSize(); i++) {
			Object tempObj = screenShotsList.getModel().getElementAt(i);
			if (tempObj instanceof ScreenShot) {
				ScreenShot tempshot = (ScreenShot) tempObj;
				if (tempshot == ss)
					break;
			}
		}
		if ((indexToScreenShotHistory - 1) <= selection_end) {
			start = indexToScreenShotHistory - 1;
			end = selection_end;
		} else {
			start = selection_end;
			end = indexToScreenShotHistory - 1;

		}
		if (i >= start && i <= end)
			return true;
		else
			return false;
	}

	public void exit() {
		setVisible(false);
	}

	/**
	 * With more than one selected capture, the selection is exported instead. A never-saved
	 * capture, whose path still equals its default name, goes to saveAs. Otherwise the capture is
	 * rewritten to its own path with no overwrite prompt.
	 */
	public void save() {

		if (numSelectedScreens() > 1) {
			exportAllScreens(true);
			return;
		}

		String defaultname = getSelectedScreenShot().getDefaultName();
		String filename = getSelectedScreenShot().getFilePath();

		if (defaultname.equals(filename))
			saveAs();
		else {
			File f = new File(filename);
			saveImage(f, getSelectedScreenShot(), false);
		}

	}

	/**
	 * Opens the save dialog and preselects a format. On approval it writes the selected capture
	 * and remembers the approved filter's description. An unsaved capture starts the dialog in
	 * lastBrowsedDir, a saved one in its own folder.
	 */
	public void saveAs() {

		if (numSelectedScreens() > 1) {
			exportAllScreens(true);
			return;
		}

		File f;
		String chooserTitle =
				ResourceManagement.getRes().getString("SaveAs.Title");

		if (getSelectedScreenShot().getFilePath().equals(
				getSelectedScreenShot().getDefaultName())) {

			f = new File(getSelectedScreenShot().getFilePath());
			fc =
					new TIFileChooser(lastBrowsedDir,
							TIFileChooser.SAVE_DIALOG, PlatformManagement.isMac());
			setSelectedFile(fc, f, PlatformManagement.isMac());
		} else {
			f = new File(getSelectedScreenShot().getFilePath());
			fc =
					new TIFileChooser(f.getParent(), TIFileChooser.SAVE_DIALOG,
							PlatformManagement.isMac());
			setSelectedFile(fc, f, PlatformManagement.isMac());
		}

		// Create filter objects
		ImageFilter f_gif = fc.addImageFileFilter("gif");
		ImageFilter f_jpeg = fc.addImageFileFilter("jpeg");
		ImageFilter f_tif = fc.addImageFileFilter("tif");
		ImageFilter f_png = fc.addImageFileFilter("png");

		// Preselects jpeg on a Mac. Elsewhere it preselects the last approved filter, or jpeg when
		// none is remembered. A remembered description that matches none of the four leaves the
		// filter unset here.
		if (PlatformManagement.isMac()) {
			// on Macs the jpeg filter is always preselected
			fc.setFileFilter(".jpeg", ImageFilter
					.getDescription("jpeg"), f_jpeg);
		} else
			if (lastUsedFileFilter != null) {
				if (lastUsedFileFilter.equals(ImageFilter.getDescription("gif")))
					fc.setFileFilter(".gif", ImageFilter.getDescription("gif"),
							f_gif);
				else if (lastUsedFileFilter.equals(ImageFilter
						.getDescription("jpeg")))
					fc.setFileFilter(".jpeg", ImageFilter
							.getDescription("jpeg"), f_jpeg);
				else if (lastUsedFileFilter.equals(ImageFilter.getDescription("tif")))
					fc.setFileFilter(".tif", ImageFilter.getDescription("tif"),
							f_tif);
				else if (lastUsedFileFilter.equals(ImageFilter.getDescription("png")))
					fc.setFileFilter(".png", ImageFilter.getDescription("png"),
							f_png);
			} else
				fc.setFileFilter(".jpeg", ImageFilter
						.getDescription("jpeg"), f_jpeg);

		fc.setAccessory();
		// Turning off the all-files filter keeps the choice among the image filters, which
		// saveImage reads when the typed name lacks an extension.
		fc.setAcceptAllFileFilterUsed(false);

		// Set the dialog title
		fc.setDialogTitle(chooserTitle);

		// Registers this window on the dialog's combo boxes, which feeds focusGained and the
		// comboBoxChanged branch of actionPerformed.
		fc.recursiveAddComboBoxActionListener(this, this, fc.getJFileChooser());

		// Open the File Save dialog
		int returnVal = fc.showDialog(mMainFrame);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			saveImage(file, getSelectedScreenShot(), true);
			lastUsedFileFilter = fc.getFileFilter();
		}
		repaint();
	}

	/**
	 * Counts captures whose f_selected flag is set; gives 0 for an empty model.
	 */
	protected int numSelectedScreens() {
		int i, k = 0;
		ListModel tempMod = screenShotsList.getModel();
		if (tempMod instanceof TIScreenShotListModel) {
			TIScreenShotListModel ti_list_model =
					(TIScreenShotListModel) tempMod;

			for (i = 0; i < ti_list_model.getSize(); i++) {
				Object tempObj = ti_list_model.getElementAt(i);
				if (tempObj instanceof ScreenShot) {
					ScreenShot tempShot = (ScreenShot) tempObj;
					if (tempShot.f_selected) {
						k++;
					}
				}
			}
		}
		return k;
	}

	/**
	 * Writes one capture to file and, on success, renames the capture after the written file.
	 * Missing parent folders are created first. Returns false after showing a message when the
	 * type is not allowed, the user declines to overwrite, or the writer fails.
	 */
	public boolean saveImage(File file, ScreenShot scr, boolean f_saveas) {

		String filename = file.getPath();
		String formatName = Utils.getExtension(file);
		File parentDir = new File(file.getParent());

		IUserInfoAndPrompt infoAndPrompt =
				PXConnectApp.getInstance().getUserInfoAndPrompt();

		if (!parentDir.exists())
			parentDir.mkdirs();

		// A name without an extension takes one from the chooser's selected filter description;
		// for example, "shot" with "*.png" becomes "shot.png", written as png. This reads fc, so
		// it depends on a chooser created earlier by a dialog.
		if (formatName == null) {
			if (fc.getFileFilter().equals("*.gif")) {
				filename += ".gif";
				formatName = "gif";
			} else
				if (fc.getFileFilter().equals("*.tiff, *.tif")) {
					filename += ".tif";
					formatName = "tif";
				} else
					if (fc.getFileFilter().equals("*.jpg, *.jpeg")) {
						filename += ".jpg";
						formatName = "jpg";
					} else
						if (fc.getFileFilter().equals("*.png")) {
							filename += ".png";
							formatName = "png";
						}
			file = new File(filename);
		}

		// The write is rejected unless one of the four whitelist filters accepts the final name.
		if (!fileFilter1.accept(file) && !fileFilter2.accept(file)
				&& !fileFilter3.accept(file) && !fileFilter4.accept(file)) {

			Object[] msgArgs = new Object[] {file.getName()};
			String msg =
					ResourceManagement.getFormattedString(
							"Error.CantSaveScreenShotAsType", msgArgs);

			infoAndPrompt.displayError(msg);
			return false;
		}
		// Only Save As asks here, and not on a Mac; a prompt result of 0 means replace. Plain save
		// and exports pass false and never prompt in this method.
		if (f_saveas && file.exists() && !PlatformManagement.isMac()) {

			// The file already exists, ask for permission to overwrite
			Object[] msgArgs = new Object[] {file.getName()};
			String msg =
					ResourceManagement.getFormattedString("Error.FileAlreadyExists",
							msgArgs);

			int rc =
					infoAndPrompt.displayYesNoPrompt(msg);
			if (0 != rc)
				return false; // User declined to replace existing file--bail out
		}

		BufferedImage image = scr.getScreenShot();

		// GIF goes through GIFEncoder, jpg, jpeg and png through ImageIO, and any other accepted
		// extension falls through to ImageJ's TIFF writer.
		if (formatName.equals("gif")) {

			try {
				GIFEncoder encode = new GIFEncoder(image);
				OutputStream output =
						new BufferedOutputStream(new FileOutputStream(filename));
				encode.Write(output);
				output.close();
			} catch (AWTException ex) {
				ex.printStackTrace();
				infoAndPrompt.displayError(ResourceManagement.getRes().getString(
						"Error.CantSaveToLocation"));
				return false;
			} catch (IOException ex) {
				ex.printStackTrace();
				infoAndPrompt.displayError(ResourceManagement.getRes().getString(
						"Error.CantSaveToLocation"));

				return false;
			}

		} else
			if (formatName.equals("jpg") || formatName.equals("jpeg")
					|| formatName.equals("png")) {

				try {
					ImageIO.write(image, formatName, file);
				} catch (IllegalArgumentException ex) {
					ex.printStackTrace();
					infoAndPrompt.displayError(ResourceManagement.getRes().getString(
							"Error.CantSaveToLocation"));

					return false;
				} catch (IOException ex) {
					ex.printStackTrace();
					infoAndPrompt.displayError(ResourceManagement.getRes().getString(
							"Error.CantSaveToLocation"));

					return false;
				}

			} else {
				ImagePlus imp = new ImagePlus("", image);
				FileSaver fs = new FileSaver(imp);
				if (!fs.saveAsTiff(filename)) {
					infoAndPrompt.displayError(ResourceManagement.getRes().getString(
							"Error.CantSaveToLocation"));
					return false;
				}
			}
		// Update the lastDirectoryBrowsed
		lastBrowsedDir = filename;

		// Update the label displayed on the button
		scr.setGivenName(file.getName());
		// The stored path now differs from the default name, so later save calls overwrite this
		// file directly.
		scr.setFilePath(filename);
		scr.setText(scr.getGivenName());
		return true;
	}

	/**
	 * Two passes: the first counts the selected captures to size the array, the second fills it in
	 * model order. Returns null, not an empty array, when nothing is selected or the model is not
	 * a TIScreenShotListModel.
	 */
	public ScreenShot[] getSelectedScreenShots() {

		ScreenShot[] selectedShots = null;
		int i = 0, j = 0, k = 0;

		ListModel tempMod = screenShotsList.getModel();
		if (tempMod instanceof TIScreenShotListModel) {

			// count the selected screenshots
			for (i = 0; i < screenShotsList.getModel().getSize(); i++) {
				Object tempObj = screenShotsList.getModel().getElementAt(i);
				if (tempObj instanceof ScreenShot) {
					ScreenShot tempshot = (ScreenShot) tempObj;
					if (tempshot.f_selected)
						j++;
				}
			}

			// put all the selected screenshots onto an array
			if (j > 0) {
				selectedShots = new ScreenShot[j];

				for (i = 0; i < screenShotsList.getModel().getSize(); i++) {
					Object tempObj = screenShotsList.getModel().getElementAt(i);
					if (tempObj instanceof ScreenShot) {
						ScreenShot tempshot = (ScreenShot) tempObj;
						if (tempshot.f_selected) {
							selectedShots[k] = tempshot;
							k++;
						}
					}
				}
			}
			return selectedShots;

		}
		return null;
	}

	/**
	 * Removes captures and picks the one to show next. An index of 0 means no capture is current,
	 * and nothing happens. In select-all mode the whole history is cleared.
	 */
	public void delete() {

		if (indexToScreenShotHistory == 0)
			return;

		ListModel tempMod = screenShotsList.getModel();
		if (tempMod instanceof TIScreenShotListModel) {
			TIScreenShotListModel ti_list_model =
					(TIScreenShotListModel) tempMod;

			if (f_selectall) {

				ti_list_model.removeAll();
				screenShotPane.removeAll();
				numberOfScreenShotsInHistory = 0;
				indexToScreenShotHistory = 0;

			} else {
				int i = 0;
				// Thumbnail view removes each selected capture from the model and the pane at the
				// same index, which works because the pane's children follow model order; i--
				// revisits the slot the next element moved into. The index becomes the 1-based
				// position of the last removal, which names the capture just before it: deleting
				// 0-based 2 of 4 leaves index 2, the capture at 0-based 1.
				if (!f_single_view) {
					for (i = 0; i < screenShotsList.getModel().getSize(); i++) {

						Object tempObj = screenShotsList.getModel().getElementAt(i);
						if (tempObj instanceof ScreenShot) {
							ScreenShot tempshot = (ScreenShot) tempObj;
							if (tempshot.f_selected) {
								ti_list_model.removeElementAt(i);
								screenShotPane.remove(i);
								numberOfScreenShotsInHistory--;
								indexToScreenShotHistory = i;
								i--;
							}
						}
					}
				} else {
					// Single view deletes the current capture and steps back one, so deleting 3 of
					// 5 shows 2 of 4. Deleting the first gives 0, which is raised to 1 below.
					ti_list_model.removeElementAt(indexToScreenShotHistory - 1);
					screenShotPane.removeAll();
					numberOfScreenShotsInHistory--;
					indexToScreenShotHistory--;
				}

				// An index of 0 here means the first capture was removed, so the new first capture
				// becomes current.
				if (numberOfScreenShotsInHistory != 0) {
					if (indexToScreenShotHistory == 0)
						indexToScreenShotHistory = 1;
					Object tempObj = screenShotsList.getModel().getElementAt(
							indexToScreenShotHistory - 1);
					if (tempObj instanceof ScreenShot) {
						ScreenShot tempshot = (ScreenShot) tempObj;
						tempshot.selected();
						tempshot.displayScreen();
						// Single view shows only the new current capture.
						if (f_single_view) {
							screenShotPane.removeAll();
							screenShotPane.add(tempshot);
							tempshot.selected();
						}
					}
				}
			}
			updateIndexLabel();
			screenShotPane.validate();
			adjustPanelSize();

			// An emptied history disables every document action and Select All.
			if (numberOfScreenShotsInHistory == 0) {
				updateGUIState(0);
				selectAllAction.setEnabled(false);
			}

			repaint();

		}
	}

	/**
	 * Sets the enabled state of the document actions as a group. State 0 disables all of them for
	 * an empty history, and 1 enables all for one current capture. State 2 is select-all, which
	 * leaves Save and Save As off since they act on one capture. Other values change nothing, and
	 * Select All and the view actions are set elsewhere.
	 */
	public void updateGUIState(int state) {
		switch (state) {
			case 0:

				saveScreenAction.setEnabled(false);
				saveScreenAsAction.setEnabled(false);
				exportAllScreensAction.setEnabled(false);
				copyScreenShotAction.setEnabled(false);
				deleteAction.setEnabled(false);
				addBorderAction.setEnabled(false);
				removeBorderAction.setEnabled(false);
				prevAction.setEnabled(false);
				nextAction.setEnabled(false);
				zoomInAction.setEnabled(false);
				zoomOutAction.setEnabled(false);

				break;
			case 1:
				saveScreenAction.setEnabled(true);
				saveScreenAsAction.setEnabled(true);
				exportAllScreensAction.setEnabled(true);
				copyScreenShotAction.setEnabled(true);
				deleteAction.setEnabled(true);
				addBorderAction.setEnabled(true);
				removeBorderAction.setEnabled(true);
				prevAction.setEnabled(true);
				nextAction.setEnabled(true);
				zoomInAction.setEnabled(true);
				zoomOutAction.setEnabled(true);

				break;

			case 2:
				saveScreenAction.setEnabled(false);
				saveScreenAsAction.setEnabled(false);
				exportAllScreensAction.setEnabled(true);
				copyScreenShotAction.setEnabled(true);
				deleteAction.setEnabled(true);
				addBorderAction.setEnabled(true);
				removeBorderAction.setEnabled(true);
				prevAction.setEnabled(true);
				nextAction.setEnabled(true);
				zoomInAction.setEnabled(true);
				zoomOutAction.setEnabled(true);
				break;
			default:
				break;
		}

	}

	/**
	 * Steps the current capture's zoom up by one, truncated to an int and capped at 3, then
	 * applies that factor to every capture so all share one zoom: 1.0 becomes 2, and 3 stays 3.
	 * Needs a current screenshot.
	 */
	public void zoomIn() {

		int zoomfactor = (int) this.getScreenshot().getZoomfactor() + 1;
		if (zoomfactor > 3)
			zoomfactor = 3;
		this.getScreenshot().setZoomfactor(zoomfactor);
		this.getScreenshot().repaint();

		for (int i = 0; i < screenShotsList.getModel().getSize(); i++) {
			Object tempObj = screenShotsList.getModel().getElementAt(i);
			if (tempObj instanceof ScreenShot) {
				ScreenShot tempshot = (ScreenShot) tempObj;
				tempshot.setZoomfactor(zoomfactor);
				tempshot.repaint();
			}
		}

		screenShotPane.validate();
		adjustPanelSize();
		repaint();
	}

	public void zoomOut() {

		// Mirrors zoomIn in the other direction, with a floor of 1 instead of a cap of 3.
		int zoomfactor = (int) this.getScreenshot().getZoomfactor() - 1;
		if (zoomfactor < 1)
			zoomfactor = 1;
		this.getScreenshot().setZoomfactor(zoomfactor);
		this.getScreenshot().repaint();

		for (int i = 0; i < screenShotsList.getModel().getSize(); i++) {
			Object tempObj = screenShotsList.getModel().getElementAt(i);
			if (tempObj instanceof ScreenShot) {
				ScreenShot tempshot = (ScreenShot) tempObj;
				tempshot.setZoomfactor(zoomfactor);
				tempshot.repaint();
			}

			screenShotPane.validate();
			adjustPanelSize();
		}
		repaint();
	}

	/**
	 * Writes either the selected captures or all of them into one chosen folder. Each file gets
	 * its capture's name without extension, plus the extension of the selected filter. Returns
	 * true when the list is empty or the export finishes, and false on cancel or on the first
	 * failed save; files saved before a failure remain.
	 */
	public boolean exportAllScreens(boolean onlySelectedItems) {

		IUserInfoAndPrompt infoAndPrompt =
				PXConnectApp.getInstance().getUserInfoAndPrompt();

		if (getscreenShotsList() != null && getscreenShotsList().getModel() != null) {
			int size = getscreenShotsList().getModel().getSize();
			if (size == 0)
				return true;
		}

		File f;

		String chooserTitle =
				ResourceManagement.getRes().getString("SaveAll.Title");

		// Preselects the selected capture's path, or on a Mac its parent folder; a selected
		// capture is required.
		File temp_f = new File(getSelectedScreenShot().getFilePath());

		if (PlatformManagement.isMac()) {
			f = temp_f.getParentFile();
		} else {
			f = temp_f;
		}

		fc = new TIFileChooser(lastBrowsedDir, TIFileChooser.SAVE_DIALOG, false);
		if (f != null) {
			setSelectedFile(fc, f, false);
		}

		// Create filter objects
		ImageFilter f_gif = fc.addImageFileFilter("gif");
		ImageFilter f_jpeg = fc.addImageFileFilter("jpeg");
		ImageFilter f_tif = fc.addImageFileFilter("tiff");
		ImageFilter f_png = fc.addImageFileFilter("png");

		if (PlatformManagement.isMac()) {
			fc.setFileFilter(".jpeg", ImageFilter
					.getDescription("jpeg"), f_jpeg);
		} else
			if (lastUsedFileFilter != null) {
				if (lastUsedFileFilter.equals(ImageFilter.getDescription("gif")))
					fc.setFileFilter(".gif", ImageFilter.getDescription("gif"),
							f_gif);
				else if (lastUsedFileFilter.equals(ImageFilter
						.getDescription("jpeg")))
					fc.setFileFilter(".jpeg", ImageFilter
							.getDescription("jpeg"), f_jpeg);
				else if (lastUsedFileFilter.equals(ImageFilter.getDescription("tif")))
					fc.setFileFilter(".tif", ImageFilter.getDescription("tif"),
							f_tif);
				else if (lastUsedFileFilter.equals(ImageFilter.getDescription("png")))
					fc.setFileFilter(".png", ImageFilter.getDescription("png"),
							f_png);
			} else
				fc.setFileFilter(".jpeg", ImageFilter
						.getDescription("jpeg"), f_jpeg);

		fc.setAccessory();
		fc.setAcceptAllFileFilterUsed(false);
		// Only a folder can be picked; the file names come from the captures.
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		// Set the dialog title
		fc.setDialogTitle(chooserTitle);

		fc.recursiveAddComboBoxActionListener(this, this, fc.getJFileChooser());

		// Open the File Save dialog
		int returnVal = fc.showDialog(mMainFrame);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			String filename = file.getAbsolutePath();
			filename += File.separator;
			int n;
			String fn;
			String formatName;
			String selectedFilter;

			int i = 0;
			boolean f_replaceall = false;

			ListModel tempMod = screenShotsList.getModel();
			if (tempMod instanceof TIScreenShotListModel) {

				TIScreenShotListModel ti_list_model =
						(TIScreenShotListModel) tempMod;

				for (i = 0; i < ti_list_model.getSize(); i++) {
					Object tempObj = ti_list_model.getElementAt(i);
					if (tempObj instanceof ScreenShot) {
						ScreenShot tempShot = (ScreenShot) tempObj;
						// When onlySelectedItems is false, every capture is written.
						if (tempShot.f_selected || onlySelectedItems == false) {

							f = new File(tempShot.getFilePath());
							fn = filename + SupportedFileTypes.getFileNameNoExt(f.getName());
							f = new File(fn);
							formatName = Utils.getExtension(f);
							// When the stripped name has no extension, the extension comes from
							// the filter, or tif if the chooser reports no filter. For example, a
							// capture saved as shot.png, exported with "*.jpg, *.jpeg" selected,
							// becomes shot.jpg in the chosen folder.
							if (formatName == null) {
								selectedFilter = fc.getFileFilter();
								if (selectedFilter != null) {
									if (selectedFilter.equals("*.gif")) {
										fn += ".gif";
										formatName = "gif";
									} else
										if (selectedFilter.equals("*.tiff, *.tif")) {
											fn += ".tif";
											formatName = "tif";
										} else
											if (selectedFilter.equals("*.jpg, *.jpeg")) {
												fn += ".jpg";
												formatName = "jpg";
											} else
												if (selectedFilter.equals("*.png")) {
													fn += ".png";
													formatName = "png";
												}
								} else {// default is tif file
									fn += ".tif";
									formatName = "tif";
								}

								f = new File(fn);
							}

							if (!fileFilter1.accept(f) && !fileFilter2.accept(f)
									&& !fileFilter3.accept(f) && !fileFilter4.accept(f)) {
								String msg;
								Object[] msgArgs = new Object[] {f.getName()};
								msg =
										ResourceManagement.getFormattedString(
												"Error.CantSaveScreenShotAsType", msgArgs);

								infoAndPrompt.displayError(msg);
								return false;
							}

							// Prompt results: 0 replaces this file, 3 replaces this one and every
							// later clash without asking, 1 skips it, and anything else cancels
							// the whole export and returns false.
							if (!f_replaceall) {
								if (f.exists()) {
									// The file already exists, ask for permission to overwrite
									String msg;
									Object[] msgArgs = new Object[] {f.getName()};
									msg =
											ResourceManagement.getFormattedString(
													"Error.FileAlreadyExists", msgArgs);

									n = infoAndPrompt.displayReplaceReplaceAllSkipCancelPrompt(msg);

									if (n == 0) {
										if (!saveImage(f, tempShot, false))
											return false;

									} else
										if (n == 3) {
											if (!saveImage(f, tempShot, false))
												return false;
											f_replaceall = true;

										} else
											if (n == 1)
												continue;
											else
												return false; // user cancelled
								} else {
									if (!saveImage(f, tempShot, false))
										return false;

								}
							} else {
								if (!saveImage(f, tempShot, false))
									return false;
							}
						}
					}
				}
			}

			// The filter is remembered only after a completed export.
			lastUsedFileFilter = fc.getFileFilter();
			return true;
		} else
			return false;

	}

	/**
	 * Marks every capture selected and switches the actions to state 2, so Save and Save As turn
	 * off while Export and Delete act on the whole set; delete reads f_selectall to clear
	 * everything.
	 */
	public void selectAll() {

		f_selectall = true;

		updateGUIState(2);
		for (int i = 0; i < screenShotsList.getModel().getSize(); i++) {
			Object tempObj = screenShotsList.getModel().getElementAt(i);
			if (tempObj instanceof ScreenShot) {
				ScreenShot tempshot = (ScreenShot) tempObj;
				tempshot.f_selected = true;
				tempshot.displayScreen();
			}

			screenShotPane.validate();
			adjustPanelSize();
		}

		repaint();

	}

	/**
	 * Switches to single view. It clears select-all and every capture's selection and resets zoom
	 * to 1, then leaves only selectedScreenShot in the pane, selected; selectedScreenShot must be
	 * set whenever captures exist. Select All and the single-view action are disabled in favour of
	 * the thumbnails action.
	 */
	public void showSingleScreenCapture() {

		f_single_view = true;
		f_selectall = false;
		if (numberOfScreenShotsInHistory != 0) {
			for (int i = 0; i < numberOfScreenShotsInHistory; i++) {
				Object tempObj = screenShotsList.getModel().getElementAt(i);
				if (tempObj instanceof ScreenShot) {
					ScreenShot tempshot = (ScreenShot) tempObj;
					tempshot.f_selected = false;
					tempshot.setZoomfactor(1.0);
					screenShotPane.add(tempshot);
					tempshot.repaint();
				}
			}

			screenShotPane.removeAll();
			selectedScreenShot.setZoomfactor(1.0);
			selectedScreenShot.displayScreen();
			selectedScreenShot.f_selected = true;
			screenShotPane.add(selectedScreenShot);
			setSelectedScreenShot(selectedScreenShot);
		}

		singleScreenAction.setEnabled(false);
		thumbnailsAction.setEnabled(true);

		if (numberOfScreenShotsInHistory > 0)
			updateGUIState(1);
		else
			updateGUIState(0);
		selectAllAction.setEnabled(false);

		screenShotPane.repaint();
		screenShotPane.validate();
		adjustPanelSize();
		repaint();

	}

	/**
	 * Keeps the toolbar button, menu item and context item for Add and for Remove in step; true
	 * shows the Add set, meaning borders are now off.
	 */
	public void toggleDisplayAddOrRemoveBorderBtnMenu(boolean f_showAddBorderBtn) {

		if (f_showAddBorderBtn == true) {
			border_btn.setVisible(true);
			no_border_btn.setVisible(false);
			it_addBorder.setVisible(true);
			contextMenuAddBorderItem.setVisible(true);
			it_removeBorder.setVisible(false);
			contextMenuRemoveBorderItem.setVisible(false);
		} else {
			border_btn.setVisible(false);
			no_border_btn.setVisible(true);
			it_addBorder.setVisible(false);
			contextMenuAddBorderItem.setVisible(false);
			it_removeBorder.setVisible(true);
			contextMenuRemoveBorderItem.setVisible(true);
		}
	}

	/**
	 * The border setting is encoded in button visibility: a hidden Add button means borders are
	 * on.
	 */
	public boolean showBorder() {

		if (border_btn.isVisible())
			return false;
		else
			return true;
	}

	/**
	 * Turns the toggle on for later captures, but repaints only the selected captures with a black
	 * 1-pixel border.
	 */
	public void addBorder() {

		toggleDisplayAddOrRemoveBorderBtnMenu(false);

		for (int i = 0; i < screenShotsList.getModel().getSize(); i++) {
			Object tempObj = screenShotsList.getModel().getElementAt(i);
			if (tempObj instanceof ScreenShot) {
				ScreenShot tempshot = (ScreenShot) tempObj;
				if (tempshot.f_selected) {

					tempshot.setBorderWidth(1);
					tempshot.setBorderColor(Color.black);
					tempshot.repaint();
				}
			}
		}
	}

	/**
	 * Keeps the 1-pixel border width and only changes its color to white, so a capture's size
	 * stays the same when borders are toggled.
	 */
	public void noBorder() {

		toggleDisplayAddOrRemoveBorderBtnMenu(true);

		for (int i = 0; i < screenShotsList.getModel().getSize(); i++) {
			Object tempObj = screenShotsList.getModel().getElementAt(i);
			if (tempObj instanceof ScreenShot) {
				ScreenShot tempshot = (ScreenShot) tempObj;
				if (tempshot.f_selected) {

					tempshot.setBorderWidth(1);
					tempshot.setBorderColor(Color.white);
					tempshot.repaint();
				}
			}
		}

	}

	/**
	 * Steps the 1-based index back with wrap-around: with 3 captures, 2 goes to 1 and 1 goes to 3.
	 * An index of 0 means no current capture, and nothing happens. Single view replaces the pane's
	 * child, while thumbnail view scrolls the grid to the capture.
	 */
	public void prev() {

		if (indexToScreenShotHistory == 0) {
			return;
		}

		if (indexToScreenShotHistory == 1) {
			indexToScreenShotHistory = numberOfScreenShotsInHistory;
		} else {
			indexToScreenShotHistory--;
		}

		Object tempObj =
				screenShotsList.getModel().getElementAt(indexToScreenShotHistory - 1);

		if (tempObj instanceof ScreenShot) {
			ScreenShot tempshot = (ScreenShot) tempObj;
			tempshot.displayScreen();

			if (f_single_view) {
				screenShotPane.removeAll();
				screenShotPane.add(tempshot);
				tempshot.selected();
			} else {
				tempshot.selected();
				scrollToScreenShot(tempshot);
			}
		}
		updateIndexLabel();
		repaint();

	}

	/** Scroll the thumbnail panel to make the specified screenshot visible */
	protected void scrollToScreenShot(ScreenShot shot) {
		// The capture's location is relative to its parent, the same pane whose
		// scrollRectToVisible is called.
		screenShotPane.scrollRectToVisible(new Rectangle(shot.location(), shot
				.size()));
	}

	/**
	 * Steps forward with wrap-around: with 3 captures, 3 goes to 1. An index left above the count
	 * is clamped to the last capture, and an empty history does nothing.
	 */
	public void next() {

		if (numberOfScreenShotsInHistory == 0) {
			return;
		}

		if (indexToScreenShotHistory == numberOfScreenShotsInHistory) {
			indexToScreenShotHistory = 1;
		}

		else {
			indexToScreenShotHistory++;
		}
		if (indexToScreenShotHistory > numberOfScreenShotsInHistory) {
			indexToScreenShotHistory = numberOfScreenShotsInHistory;
		}
		Object tempObj =
				screenShotsList.getModel().getElementAt(indexToScreenShotHistory - 1);

		if (tempObj instanceof ScreenShot) {
			ScreenShot tempshot = (ScreenShot) tempObj;
			tempshot.displayScreen();

			if (f_single_view) {
				screenShotPane.removeAll();
				screenShotPane.add(tempshot);
				tempshot.selected();
			} else {
				tempshot.selected();
				scrollToScreenShot(tempshot);
			}
		}
		updateIndexLabel();
		repaint();

	}

	/** Returns the simple class name of the given object */
	protected String getClassName(Object o) {
		// With no dot, lastIndexOf gives -1 and the whole name is returned; "a.b.C" gives "C".
		String classString = o.getClass().getName();
		int dotIndex = classString.lastIndexOf(".");
		return classString.substring(dotIndex + 1);
	}

	public void createAndShowSingleScreenCaptureWindow() {
	}

	public void setScreenshot(ScreenShot screenshot) {
		this.screenshot = screenshot;
	}

	public ScreenShot getScreenshot() {
		return screenshot;
	}

	private void setIndexToScreenShotHistory(int indexToScreenShotHistory) {
		this.indexToScreenShotHistory = indexToScreenShotHistory;
	}

	private int getIndexToScreenShotHistory() {
		return indexToScreenShotHistory;
	}

	private void setNumberOfScreenShotsInHistory(int numberOfScreenShotsInHistory) {
		this.numberOfScreenShotsInHistory = numberOfScreenShotsInHistory;
	}

	private int getNumberOfScreenShotsInHistory() {
		return numberOfScreenShotsInHistory;
	}

	public JPanel getscreenShotPane() {
		return screenShotPane;
	}

	public JList getscreenShotsList() {
		return screenShotsList;
	}

	public void setSelectedScreenShot(ScreenShot ss) {
		this.selectedScreenShot = ss;
	}

	public ScreenShot getSelectedScreenShot() {
		return selectedScreenShot;
	}

	/**
	 * Shows the 1-based index and the count around a localized word, for example " 2 of 5 "; needs
	 * lb from createContentPane.
	 */
	public void updateIndexLabel() {
		String of = ResourceManagement.getRes().getString("ScreenShot.Toolbar.Of");
		lb.setText(" " + indexToScreenShotHistory + " " + of + " "
				+ numberOfScreenShotsInHistory + " ");
	}

	public void setindexToScreenShotHistory(int i) {
		indexToScreenShotHistory = i;
	}

	public int getindexToScreenShotHistory() {
		return indexToScreenShotHistory;
	}

	public void setnumberOfScreenShotsInHistory(int i) {
		numberOfScreenShotsInHistory = i;

	}

	public int getnumberOfScreenShotsInHistory() {
		return numberOfScreenShotsInHistory;
	}

	/**
	 * Select All is offered only in thumbnail view.
	 */
	public void setSingleViewMode(boolean f) {
		f_single_view = f;
		selectAllAction.setEnabled(!f);
	}

	public boolean getSingleViewMode() {
		return f_single_view;
	}

	public JButton getBorderBtn() {
		return border_btn;
	}

	public JButton getNoBorderBtn() {
		return no_border_btn;
	}

	public JMenuItem getBorderMenu() {
		return it_addBorder;
	}

	public JMenuItem getNoBorderMenu() {
		return it_removeBorder;
	}

	/**
	 * Rebuilds the thumbnail grid from the model in model order, recounts the captures and resets
	 * every zoom to 1. It then enables the actions according to whether any capture exists. It
	 * ends by selecting and scrolling to selectedScreenShot, which must therefore be set.
	 */
	public void ShowScreenCaptureHistory() {

		screenShotPane.removeAll();

		numberOfScreenShotsInHistory = screenShotsList.getModel().getSize();
		int i = 0;

		for (i = 0; i < numberOfScreenShotsInHistory; i++) {
			Object tempObj = screenShotsList.getModel().getElementAt(i);
			if (tempObj instanceof ScreenShot) {
				ScreenShot tempshot = (ScreenShot) tempObj;
				tempshot.setZoomfactor(1.0);
				screenShotPane.add(tempshot);
				tempshot.repaint();
			}
		}

		for (i = numberOfScreenShotsInHistory; i < numberOfScreenShotsInHistory; i++) {
			JLabel lb = new JLabel();
			screenShotPane.add(lb);
		}

		screenShotPane.invalidate();

		screenShotPane.repaint();
		screenShotPane.validate();

		String of =
				ResourceManagement.getRes().getString("ScreenShot.Toolbar.Of");

		lb.setText(" " + indexToScreenShotHistory + " " + of + " "
				+ numberOfScreenShotsInHistory + " ");
		// Thumbnail view offers the switch to single view and disables the switch to itself.
		singleScreenAction.setEnabled(true);
		thumbnailsAction.setEnabled(false);

		if (numberOfScreenShotsInHistory > 0) {
			updateGUIState(1);
			selectAllAction.setEnabled(true);
		} else {
			updateGUIState(0);
			selectAllAction.setEnabled(false);
		}

		f_single_view = false;

		selectedScreenShot.selected();

		adjustPanelSize();
		scrollToScreenShot(selectedScreenShot);
	}

	/**
	 * Stores 1 for single view and 0 for thumbnails; loadUserSettings reads the value back.
	 */
	public void persistUserSettings() {

		int singleview = 0;
		if (f_single_view)
			singleview = 1;
		UserPropertyManagement.setInteger(USER_PROPERTY_SCREENCAPTURE_SINGLEVIEW,
				singleview);
	}

	/**
	 * A missing key defaults to 1, so a first run opens in single view; any nonzero stored value
	 * means single view.
	 */
	public void loadUserSettings() {

		int singleview =
				UserPropertyManagement.getInteger(USER_PROPERTY_SCREENCAPTURE_SINGLEVIEW,
						1);

		if (singleview == 0)
			f_single_view = false;
		else
			f_single_view = true;

	}

	/**
	 * A null file is ignored. On a Mac only the bare name is preselected, with ".tif" added when
	 * it lacks an extension, so /captures/shot becomes shot.tif. Elsewhere the full path is passed
	 * unchanged.
	 */
	private void setSelectedFile(TIFileChooser fc, File f, boolean ismac) {
		if (f == null) return;
		if (ismac) {
			String fn = f.getName();
			String ext = Utils.getExtension(f);
			if (ext == null) {
				fn += ".tif";
			}
			f = new File(fn);
		}
		fc.setSelectedFile(f);
		return;
	}

}
