/*
 * Action tied to one ScreenShotWindow that forwards each trigger to the window's saveAs.
 */
package com.ti.eps.pxconnect.gui.screenCapture.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.screenCapture.ScreenShotWindow;

import java.awt.event.ActionEvent;

/**
 * User saves the selected screen capture under a name of their choice.
 */
public class SaveScreenAsAction extends ACAction {

	protected final static String ACTIONID = "SaveScreenAs";

	private ScreenShotWindow mScreenShotWindow;

	public SaveScreenAsAction(ScreenShotWindow screenShotWindow) {
		// The superclass gets the window's mMainFrame cast to MainFrame, so construction fails if
		// it holds another type.
		super(ACTIONID, (MainFrame) screenShotWindow.mMainFrame);
		mScreenShotWindow = screenShotWindow;
	}

	@Override
	public void action(ActionEvent e) {
		mScreenShotWindow.saveAs();
	}
}
