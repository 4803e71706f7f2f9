/*
 * Action tied to one ScreenShotWindow that calls the window's exportAllScreens.
 */
package com.ti.eps.pxconnect.gui.screenCapture.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.screenCapture.ScreenShotWindow;

import java.awt.event.ActionEvent;

/**
 * User saves every screen capture into one folder.
 */
public class ExportAllScreensAction extends ACAction {

	protected final static String ACTIONID = "ExportAllScreens";

	private ScreenShotWindow mScreenShotWindow;

	public ExportAllScreensAction(ScreenShotWindow screenShotWindow) {
		super(ACTIONID, (MainFrame) screenShotWindow.mMainFrame);
		mScreenShotWindow = screenShotWindow;
	}

	@Override
	public void action(ActionEvent e) {
		// Always passes false; what that flag selects is decided inside exportAllScreens.
		mScreenShotWindow.exportAllScreens(false);
	}
}
