package com.ti.eps.pxconnect.gui;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.actionSupport.ACMenuItem;
import com.ti.eps.pxconnect.gui.actions.AboutAction;
import com.ti.eps.pxconnect.gui.actions.BackupAction;
import com.ti.eps.pxconnect.gui.actions.ChangeLocaleAction;
import com.ti.eps.pxconnect.gui.actions.DeviceExplorerAction;
import com.ti.eps.pxconnect.gui.actions.ExitAction;
import com.ti.eps.pxconnect.gui.actions.HelpAction;
import com.ti.eps.pxconnect.gui.actions.InstallOSAction;
import com.ti.eps.pxconnect.gui.actions.OneClickBackupAction;
import com.ti.eps.pxconnect.gui.actions.RestoreAction;
import com.ti.eps.pxconnect.gui.actions.ScreenCaptureAction;
import com.ti.eps.pxconnect.gui.actions.SelectDeviceAction;
import com.ti.eps.pxconnect.gui.actions.TIWebSiteAction;
import com.ti.eps.pxconnect.gui.screenCapture.ScreenShotWindow;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.UserPropertyManagement;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * Single application window: a menu bar of five menus, the tabbed view in the center and the
 * connection status pane at the bottom. The selected tab adds and removes its own menu items as
 * the selection changes.
 */
public class MainFrame extends JFrame {

	private static final Logger logger = Logger.getLogger(MainFrame.class
			.getName());

	// The overall structure is a single window with menu bar, main
	// content pane, and status line. The main content pane holds the
	// tabbed view pane.
	private MainTabbedView mMainTabbedView; // main tabbed view pane
	private ConnectionStatusPane mStatusBar; // status bar
	/**
	 * Read and written only through busy() and isBusy() under the class lock. It lets busy() skip
	 * cursor changes that would change nothing.
	 */
	private boolean mBusy = false;

	// Our single main frame is held by this
	// static reference as a 'singleton'. This is used sparingly,
	// basically out of the need to reference the main frame from
	// any thread. This keeps a static reference for this purpose.
	private static MainFrame singletonFrame = null;

	/**
	 * Keys for the geometry saved by persistUserSettings and read back by loadUserSettings.
	 * Renaming one loses the value stored in earlier sessions.
	 */
	private static String USER_PROPERTY_WIDTH = "MainFrame.width";
	private static String USER_PROPERTY_HEIGHT = "MainFrame.height";
	private static String USER_PROPERTY_LEFT = "MainFrame.left";
	private static String USER_PROPERTY_TOP = "MainFrame.top";
	private static String USER_PROPERTY_STATE = "MainFrame.state";

	private ChangeLocaleAction mChangeLocaleAction = null;

	private ExitAction mExitAction = null;

	private HelpAction mHelpAction = null;

	private AboutAction mAboutAction = null;

	private TIWebSiteAction mTIWebSiteAction = null;

	private SelectDeviceAction mSelectDeviceAction = null;

	private InstallOSAction mInstallOSAction = null;

	private OneClickBackupAction mOneClickBackupAction = null;

	private RestoreAction mRestoreAction = null;

	private JPopupMenu.Separator mSeparatorAfterInstallOS = null;

	private DeviceExplorerAction mDeviceExplorerAction = null;

	private ScreenCaptureAction mScreenCaptureAction = null;

	private BackupAction mBackupAction = null;

	private JPopupMenu.Separator mSeparatorAfterBackupRestore = null;

	private JPopupMenu.Separator mSeparatorBeforeExit = null;
	
	private ACMenuItem mExitMenuItem = null;
	
	private ACMenuItem mChangeLocaleMenuItem = null;

	private JMenuBar mMenuBar = null;

	// Constructor creates the main frame including its
	// interior.
	public MainFrame() {

		// Remember this for the static 'busy' routine
		singletonFrame = this;

		// Window icon
		ImageIcon image = UIUtilities.createImageIcon("phxConnect32.png");
		if (image != null)
			setIconImage(image.getImage());

		// Create our one strong reference to Actions. All together into one
		// place to promote clarity and consistency of menu items, command
		// buttons, etc. using these actions.
		mChangeLocaleAction = new ChangeLocaleAction(this);
		mExitAction = new ExitAction(this);
		mHelpAction = new HelpAction(this);
		mAboutAction = new AboutAction(this);
		mTIWebSiteAction = new TIWebSiteAction(this);
		mSelectDeviceAction = new SelectDeviceAction(this);
		mInstallOSAction = new InstallOSAction(this);
		mBackupAction = new BackupAction(this);
		mRestoreAction = new RestoreAction(this);
		mOneClickBackupAction = new OneClickBackupAction(this);
		mDeviceExplorerAction = new DeviceExplorerAction(this);
		mScreenCaptureAction = new ScreenCaptureAction(this);

		// Build the menu bar
		setJMenuBar(createMenuBar());
		// getMenu indices follow the add order in createMenuBar: 0 File, 3 Window, 4 Help. Change
		// Locale goes into File here, and guaranteeMenuItemLocations moves it back to the end
		// later.
		mMenuBar = getJMenuBar();
		mChangeLocaleMenuItem = new ACMenuItem(mChangeLocaleAction, false);
		mMenuBar.getMenu(0).add(mChangeLocaleMenuItem);

		// Exit menu items/separator
		if (!PlatformManagement.isMac()) {
			// On Mac no separator or Exit item is created, so both fields stay null.
			// guaranteeMenuItemLocations checks mExitMenuItem before moving them.
			mSeparatorBeforeExit = new JPopupMenu.Separator();
			mExitMenuItem = new ACMenuItem(mExitAction, false);
			mMenuBar.getMenu(0).add(mSeparatorBeforeExit);
			mMenuBar.getMenu(0).add(mExitMenuItem);
		}

		// Window menu
		mMenuBar.getMenu(3).add(new ACMenuItem(mSelectDeviceAction, true));
		mMenuBar.getMenu(3).add(new ACMenuItem(mInstallOSAction, true));
		mMenuBar.getMenu(3).add(new ACMenuItem(mBackupAction, true));
		mMenuBar.getMenu(3).add(new ACMenuItem(mRestoreAction, true));
		mMenuBar.getMenu(3).add(new ACMenuItem(mOneClickBackupAction, true));
		mSeparatorAfterInstallOS = new JPopupMenu.Separator();
		mMenuBar.getMenu(3).add(mSeparatorAfterInstallOS);
		mMenuBar.getMenu(3).add(new ACMenuItem(mDeviceExplorerAction, true));
		mMenuBar.getMenu(3).add(new ACMenuItem(mScreenCaptureAction, true));
		mSeparatorAfterBackupRestore = new JPopupMenu.Separator();
		mMenuBar.getMenu(3).add(mSeparatorAfterBackupRestore);

		// Help menu
		ACMenuItem help_menu = new ACMenuItem(mHelpAction, false);
		mMenuBar.getMenu(4).add(help_menu);
		// On Mac, Help gets a menu-shortcut-plus-? accelerator that is also bound on the root
		// pane.
		if (PlatformManagement.isMac()) {
			help_menu.setAccelerator(initMacHelpAccelerator(this.getRootPane(),
					mHelpAction));
		}
		mMenuBar.getMenu(4).add(new ACMenuItem(mTIWebSiteAction, false));
		// About is left out of the Help menu on Mac, where doAboutDialog is the entry point.
		if (!PlatformManagement.isMac())
			mMenuBar.getMenu(4).add(new ACMenuItem(mAboutAction, false));

		// Assemble the content pane
		setContentPane(createContentPane());

		// Locate menu items dependent on current locale
		guaranteeMenuItemLocations();

		// Pack into tightest fit
		pack();

		// Load user settings from previous session
		loadUserSettings();

	}

	/**
	 * Ends the program when the "builddate" resource is in the future or more than 61 days past. A
	 * null or empty value skips the check. Any exception, such as a short or non-numeric string,
	 * is caught and ignored, so the program runs on.
	 */
	protected void checkExpiration() {
		try {
			String buildDateAsString = ResourceManagement.getRes().getString(
					"builddate");
			if (buildDateAsString == null || buildDateAsString.length() == 0)
				return;
			// Expects yyyyMMdd: characters 0-3 are the year, 4-5 the month and 6-7 the day.
			// GregorianCalendar counts months from 0, hence month - 1.
			int year = Integer.parseInt(buildDateAsString.substring(0, 4));
			int month = Integer.parseInt(buildDateAsString.substring(4, 6));
			int day = Integer.parseInt(buildDateAsString.substring(6, 8));
			Date buildDate = (new GregorianCalendar(year, month - 1, day))
					.getTime();
			Date now = new Date();
			long diffMillis = now.getTime() - buildDate.getTime();
			// 24*60*60*1000 = 86,400,000 ms per day, which fits in an int. Integer division
			// truncates, so 61 days and 23 hours still counts as 61 and passes.
			long diffDays = diffMillis / (24 * 60 * 60 * 1000);
			if (diffDays < 0 || diffDays > 61) {
				IUserInfoAndPrompt infoAndPrompt = PXConnectApp.getInstance()
						.getUserInfoAndPrompt();
				String message = ResourceManagement.getRes().getString(
						"ExpirationMessage");
				infoAndPrompt.displayError(message);
				// Exits with status 1 once the dialog returns. User settings are not persisted on
				// this path.
				System.exit(1);
			}
		} catch (Exception ex) {
		}
	}

	// See if this is a 'close' event. If so, then exit cleanly
	// if at all possible.
	protected void processWindowEvent(WindowEvent e) {
		// Closing goes to exitApp instead of the superclass. If the user cancels the save prompt,
		// the window stays open instead of being hidden by the default close operation.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			// Exit.
			exitApp();
		} else
			super.processWindowEvent(e);
	}

	// Locate menu items dependent on current locale.
	public void guaranteeMenuItemLocations()
	{
		// Remove-then-add moves an item to the end of the File menu, and removing an absent item
		// does nothing. Tab components may add their own items, so this keeps Change Locale, then
		// the separator and Exit, last.
		mMenuBar.getMenu(0).remove(mChangeLocaleMenuItem);
		mMenuBar.getMenu(0).add(mChangeLocaleMenuItem);
		if (mExitMenuItem != null) {
			mMenuBar.getMenu(0).remove(mSeparatorBeforeExit);		
			mMenuBar.getMenu(0).add(mSeparatorBeforeExit);
			mMenuBar.getMenu(0).remove(mExitMenuItem);		
			mMenuBar.getMenu(0).add(mExitMenuItem);
		}
	}
	
	/**
	 * Shows ? in the menu but binds the key code read from resource "key.question_mark", with and
	 * without Shift. The bindings go in the root pane's ancestor-of-focused-component map, so the
	 * shortcut fires whichever component has focus.
	 */
	private static KeyStroke initMacHelpAccelerator(JComponent parentPane,
			AbstractAction helpAction) {
		Character displayableMacAccel = new Character('?');

		int realMacAccel = KeyStroke
				.getKeyStroke(
						ResourceManagement.getRes().getString(
								"key.question_mark")).getKeyCode();

		int menuShortcutMask = Toolkit.getDefaultToolkit()
				.getMenuShortcutKeyMask();

		// A key-typed stroke built from the character. It is set as the action's accelerator so
		// the menu label shows ?.
		KeyStroke displayableMacAccelKey = KeyStroke.getKeyStroke(
				displayableMacAccel, menuShortcutMask);

		KeyStroke realMacAccelKey = KeyStroke.getKeyStroke(realMacAccel,
				menuShortcutMask);

		// The Shift variant also triggers Help where ? is typed with Shift.
		KeyStroke realMacAccelKey2 = KeyStroke.getKeyStroke(realMacAccel,
				menuShortcutMask | InputEvent.SHIFT_MASK);

		// Set the accelerator action to match
		helpAction.putValue(AbstractAction.ACCELERATOR_KEY, displayableMacAccelKey);

		InputMap inputMap = parentPane
				.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputMap.put(realMacAccelKey, helpAction);
		inputMap.put(realMacAccelKey2, helpAction);

		ActionMap actionMap = parentPane.getActionMap();
		// The action object itself is the action-map key, matching the value put in the input map.
		actionMap.put(helpAction, helpAction);

		return displayableMacAccelKey;

	}

	// Main menu assembly methods...

	private JMenuBar createMenuBar() {
		// Add order fixes the indices used with getMenu: File 0, Edit 1, View 2, Window 3, Help 4.
		// Reordering these breaks the menu filling in the constructor.
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(createFileMenu());
		menuBar.add(createEditMenu());
		menuBar.add(createViewMenu());
		menuBar.add(createWindowMenu());
		menuBar.add(createHelpMenu());
		return menuBar;
	}

	private JMenu createFileMenu() {
		JMenu menu = new JMenu(ResourceManagement.getRes().getString(
				"MainFrame.FileMenu.Name"));
		// Mnemonics are set only off Mac and use the first character of the resource string. An
		// empty string would throw StringIndexOutOfBoundsException.
		if (!PlatformManagement.isMac())
			menu.setMnemonic(ResourceManagement.getRes().getString(
					"MainFrame.FileMenu.Mnemonic").charAt(0));
		return menu;
	}

	private JMenu createEditMenu() {
		JMenu menu = new JMenu(ResourceManagement.getRes().getString(
				"MainFrame.EditMenu.Name"));
		if (!PlatformManagement.isMac())
			menu.setMnemonic(ResourceManagement.getRes().getString(
					"MainFrame.EditMenu.Mnemonic").charAt(0));
		return menu;
	}

	private JMenu createViewMenu() {
		JMenu menu = new JMenu(ResourceManagement.getRes().getString(
				"MainFrame.ViewMenu.Name"));
		if (!PlatformManagement.isMac())
			menu.setMnemonic(ResourceManagement.getRes().getString(
					"MainFrame.ViewMenu.Mnemonic").charAt(0));
		return menu;
	}

	private JMenu createWindowMenu() {
		JMenu menu = new JMenu(ResourceManagement.getRes().getString(
				"MainFrame.WindowMenu.Name"));
		if (!PlatformManagement.isMac())
			menu.setMnemonic(ResourceManagement.getRes().getString(
					"MainFrame.WindowMenu.Mnemonic").charAt(0));
		return menu;
	}

	private JMenu createHelpMenu() {
		JMenu menu = new JMenu(ResourceManagement.getRes().getString(
				"MainFrame.HelpMenu.Name"));
		if (!PlatformManagement.isMac())
			menu.setMnemonic(ResourceManagement.getRes().getString(
					"MainFrame.HelpMenu.Mnemonic").charAt(0));
		return menu;

	}

	// Build main content pane.
	private Container createContentPane() {
		// Create a simple JPanel content pane.
		// Here we will lay out tabbed pane and status panel
		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.setOpaque(true);

		// Add main tabbed view
		mMainTabbedView = new MainTabbedView(this);
		// The tabbed view's constructor adds the selected tab's menu items to this frame's menu
		// bar, so the menu bar must be set before the content pane is built.
		contentPane.add(mMainTabbedView, BorderLayout.CENTER);

		// Add status bar
		mStatusBar = new ConnectionStatusPane(this);
		contentPane.add(mStatusBar, BorderLayout.SOUTH);

		// Provide interim title
		setTitle(ResourceManagement.getRes().getString("Prompt.Title"));

		return contentPane;
	}

	/**
	 * Geometry is stored even when the window is maximized or iconified. loadUserSettings ignores
	 * the stored size and position in those states.
	 */
	public void persistUserSettings() {

		// Store main window's geometry and state
		UserPropertyManagement.setInteger(USER_PROPERTY_WIDTH, this.getWidth());
		UserPropertyManagement
				.setInteger(USER_PROPERTY_HEIGHT, this.getHeight());
		Point location = this.getLocation();
		UserPropertyManagement.setInteger(USER_PROPERTY_LEFT, location.x);
		UserPropertyManagement.setInteger(USER_PROPERTY_TOP, location.y);
		UserPropertyManagement.setInteger(USER_PROPERTY_STATE,
				this.getExtendedState());

		// Main Tabbed View handles persisting its own stuff
		mMainTabbedView.persistUserSettings();

	}

	/**
	 * Runs after pack() in the constructor, so the stored or default size replaces the packed
	 * size.
	 */
	public void loadUserSettings() {
		// Load geometry and state preference
		int extendedState = UserPropertyManagement.getInteger(
				USER_PROPERTY_STATE, JFrame.NORMAL);
		// Maximized: first set the default 800x600 centered as the normal bounds, then reapply the
		// stored state.
		if ((extendedState & JFrame.MAXIMIZED_BOTH) != 0) {
			makeDefaultLocSize();
			setExtendedState(extendedState);
		} else if ((extendedState & JFrame.ICONIFIED) != 0) {
			// An iconified state is not restored. The window opens at the default size in normal
			// state.
			makeDefaultLocSize();
		} else {
			int width = UserPropertyManagement.getInteger(USER_PROPERTY_WIDTH,
					800);
			int height = UserPropertyManagement.getInteger(
					USER_PROPERTY_HEIGHT, 600);
			int left = UserPropertyManagement.getInteger(USER_PROPERTY_LEFT, 0);
			int top = UserPropertyManagement.getInteger(USER_PROPERTY_TOP, 0);
			setSize(width, height);
			// A stored 0 means never saved, so a window saved at x = 0 or y = 0 is centered
			// instead.
			if (left != 0 && top != 0) {
				setLocation(left, top);
				guaranteeOnScreen();
			} else {
				UIUtilities.centerWindow(this);
			}
		}
	}

	// 'Exit' command from the File menu
	public void exitApp() {
		// Store user settings
		persistUserSettings();

		// If the screen shots list is not empty, offer
		// the user the opportunity to save the screen captures
		int size = 0;
		// Any null along this chain leaves size at 0 and skips the save prompt.
		ScreenShotWindow singleScreen = mMainTabbedView.getScreenShotWindow();
		if (singleScreen != null) {
			if (singleScreen.getscreenShotsList() != null) {
				if (singleScreen.getscreenShotsList().getModel() != null)
					size = singleScreen.getscreenShotsList().getModel()
							.getSize();
			}
		}
		if (size > 0) {
			IUserInfoAndPrompt infoAndPrompt = PXConnectApp.getInstance().getUserInfoAndPrompt();
			String message = ResourceManagement.getRes().getString(
					"ScreenCapture.SaveScreenShotsConfirmation");
			int rc = infoAndPrompt.displayYesNoCancelPrompt(message);
			// 0 (Yes) exports all captures and aborts the exit if the export returns false. 1 (No)
			// exits without saving. Any other value (Cancel) returns with the window open.
			// Settings were already persisted above in every case.
			if (0 == rc) {
				if (singleScreen.exportAllScreens(false) == false)
					return;
			} else if (1 == rc) {
			} else
				return;
		}

		// Exiting terminates all threads.
		System.exit(0);
	}

	public MainTabbedView getTabbedView() {
		return mMainTabbedView;
	}

	public SelectDeviceAction getSelectDeviceAction() {
		return mSelectDeviceAction;
	}

	public ConnectionStatusPane getStatusPane() {
		return mStatusBar;
	}

	/**
	 * Callable from any thread; the class lock orders it with isBusy. Calls are not counted: one
	 * busy(false) clears the wait cursor after any number of busy(true) calls. Does nothing before
	 * a frame is constructed.
	 */
	public static synchronized void busy(boolean makeBusy) {
		if (singletonFrame == null)
			return;
		if (makeBusy == singletonFrame.mBusy)
			return;
		if (makeBusy) {
			singletonFrame.setCursor(Cursor
					.getPredefinedCursor(Cursor.WAIT_CURSOR));

		} else {
			singletonFrame.setCursor(Cursor.getDefaultCursor());
		}
		singletonFrame.mBusy = makeBusy;
	}

	public static synchronized boolean isBusy() {
		if (singletonFrame == null)
			return false;
		return singletonFrame.mBusy;
	}

	// If the location and size are such that the window exceeds
	// the available size of the main screen, then center it
	private void guaranteeOnScreen() {
		Dimension size = this.getSize();
		Point loc = this.getLocation();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Only the primary screen size is checked. On a 1920x1080 screen, a window at x = 1500
		// with width 800 reaches 2300 and is reset. So is one at a negative position.
		if (loc.x + size.width > screenSize.width
				|| loc.y + size.height > screenSize.height || loc.x < 0
				|| loc.y < 0)
			makeDefaultLocSize();
	}

	// Make a default, sane size and location for the window,
	// probably because we had no stored data and/or we detected
	// that the current configuration can't contain the stored info.
	private void makeDefaultLocSize() {
		setSize(800, 600);
		UIUtilities.centerWindow(this);
	}

	// Shows the About dialog, e.g. for the Mac OS application menu 'about' command
	public void doAboutDialog() {
		mAboutAction.actionPerformed(null);
	}

}
// **********************************************************
// MainFrame
// **********************************************************
