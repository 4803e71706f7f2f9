/*
 * Builds a tab pane with a device explorer tab and a screen capture tab, and swaps each tab's own
 * menu items into the main frame's menu bar as the selection changes. The constructor connects a
 * non-responsive placeholder device before the tabs are built, then restores the saved tab. It
 * registers for device non-responsiveness and defers the first device chooser until after
 * construction. The chooser connects the picked device, checks it still responds and refreshes the
 * explorer and status while the frame shows a busy cursor.
 */
package com.ti.eps.pxconnect.gui;

import com.ti.eps.pxconnect.app.DeviceNonResponsiveListener;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeviceExplorer;
import com.ti.eps.pxconnect.gui.deviceSelector.DeviceSelector;
import com.ti.eps.pxconnect.gui.screenCapture.ScreenShotWindow;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.UserPropertyManagement;

import java.awt.Component;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// **********************************************************
// MainTabbedView
// *
// Tabbed view provides a tabbed view area appropriate for the
// components of our main frame. This consists of two key views
// - The Explore Device tabbed view provides a window into the
// current device.
// - The Screen Capture view.

public class MainTabbedView extends JTabbedPane implements
		DeviceNonResponsiveListener {

	// User properties
	private static String USER_PROPERTY_CURRENT_TAB = "currentTab";

	// Member variables
	protected DeviceExplorer mDeviceExplorer;
	protected ScreenShotWindow mScreenShotWindow;
	protected DeviceSelector mDeviceSelector;
	protected MainFrame mMainFrame = null;
	/**
	 * Tab whose menu items are currently in the menu bar, so the change listener can remove
	 * exactly those before adding the new tab's items.
	 */
	protected Component mCurrentTabComponent = null;

	// Constructor builds the tabs
	public MainTabbedView(MainFrame mainFrame) {
		mMainFrame = mainFrame;

		// Create device selector
		mDeviceSelector = new DeviceSelector(mainFrame);

		// ..and initially connect to an indeterminate device
		PXDevice dummyDevice = new PXDevice();
		// A placeholder device is connected before the explorer and screen capture tabs are
		// constructed, so a device is always connected by then.
		dummyDevice.setNonResponsive();
		PXConnectApp.getInstance().connect(dummyDevice);

		// Create device explorer tab
		mDeviceExplorer = new DeviceExplorer(mainFrame);

		// Create screen capture tab
		mScreenShotWindow = new ScreenShotWindow(mainFrame);

		// Create tabs
		boolean isMac = PlatformManagement.isMac();
		this.addTab(ResourceManagement.getRes().getString(
				"Action.DeviceExplorer.Name"), isMac ? null : UIUtilities
				.createImageIcon("phxDevice24.png"), mDeviceExplorer);
		// Indexes 0 and 1 follow the order of the addTab calls; adding a tab earlier would shift
		// them.
		this.setToolTipTextAt(
				0,
				ResourceManagement.getRes().getString(
						"Action.DeviceExplorer.ShortDescription"));
		this.addTab(ResourceManagement.getRes().getString(
				"Action.ScreenCapture.Name"), isMac ? null : UIUtilities
				.createImageIcon("screenCapture.png"), mScreenShotWindow);
		this.setToolTipTextAt(
				1,
				ResourceManagement.getRes().getString(
						"Action.ScreenCapture.ShortDescription"));

		// Listen when tab changes
		this.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {

				// Uses the previously selected component, so the old tab's items leave the menu
				// bar before the new tab's are added.
				if (mCurrentTabComponent instanceof IMenuItemProvider) {
					IMenuItemProvider menuItemProvider = (IMenuItemProvider) mCurrentTabComponent;
					if (menuItemProvider != null) {
						menuItemProvider.removeMenuItems(mMainFrame
								.getJMenuBar());
					}
				}

				mCurrentTabComponent = getSelectedComponent();

				if (mCurrentTabComponent instanceof IMenuItemProvider) {
					IMenuItemProvider menuItemProvider = (IMenuItemProvider) mCurrentTabComponent;
					menuItemProvider.addMenuItems(mMainFrame.getJMenuBar());
					// Moves the File menu's locale and exit items back to the end after the new
					// tab has appended its items.
					mMainFrame.guaranteeMenuItemLocations();
				}
			}
		});

		// Listener for device non-responsiveness
		PXConnectApp.getInstance().addDeviceNonResponsiveListener(this);

		// Load user settings from previous session
		loadUserSettings();

		// Deferred to the event queue so the chooser opens only after this constructor and the
		// frame's own setup have returned.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				launchDeviceChooser();
			}
		});
	}

	// Persist user preferences
	public void persistUserSettings() {
		UserPropertyManagement.setInteger(USER_PROPERTY_CURRENT_TAB,
				this.getSelectedIndex());

		mDeviceExplorer.persistUserSettings();
		mScreenShotWindow.persistUserSettings();

	}

	// Load user preferences
	public void loadUserSettings() {
		int tabIndex = UserPropertyManagement.getInteger(
				USER_PROPERTY_CURRENT_TAB, 0);
		// A stored index outside the tabs, such as 5 with two tabs or -1 saved when nothing was
		// selected, falls back to the first tab.
		if (tabIndex < 0 || tabIndex >= this.getTabCount())
			tabIndex = 0;
		setSelectedIndex(tabIndex);
		mCurrentTabComponent = getSelectedComponent();
		if (mCurrentTabComponent instanceof IMenuItemProvider) {
			IMenuItemProvider menuItemProvider = (IMenuItemProvider) mCurrentTabComponent;
			menuItemProvider.addMenuItems(mMainFrame.getJMenuBar());
		}
	}

	public void deviceNonResponsive() {
		// Called from any thread; off the event thread it also refreshes the file browser before
		// reopening the chooser.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					mDeviceExplorer.getDeviceFileBrowser().refresh();
					launchDeviceChooser();
				}
			});
		} else {
			launchDeviceChooser();
		}
	}

	public void launchDeviceChooser() {
		PXDevice selectedDevice = mDeviceSelector.chooseADevice();
		// With no device chosen, the current connection is left as it is.
		if (selectedDevice == null) {
			return;
		}
		PXConnectApp.getInstance().connect(selectedDevice);
		MainFrame.busy(true);
		PXConnectApp.getInstance().checkDeviceStillResponsive();
		// Repaints at once because the check and refresh below run on this same thread before any
		// normal repaint could happen.
		paintImmediately(0, 0, getWidth(), getHeight());
		mDeviceExplorer.refresh();
		PXConnectApp.getInstance().updateStatus();
		MainFrame.busy(false);
	}

	public ScreenShotWindow getScreenShotWindow() {
		return mScreenShotWindow;
	}

	public DeviceExplorer getDeviceExplorer() {
		return mDeviceExplorer;
	}

}
// **********************************************************
// MainTabbedView
// **********************************************************
