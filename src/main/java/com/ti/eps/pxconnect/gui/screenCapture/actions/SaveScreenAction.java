/*
 * Action tied to one ScreenShotWindow that forwards each trigger to the window's save.
 */
package com.ti.eps.pxconnect.gui.screenCapture.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.screenCapture.ScreenShotWindow;

import java.awt.event.ActionEvent;

/**
 * User saves the selected screen capture.
 */
public class SaveScreenAction extends ACAction {

	protected final static String ACTIONID = "SaveScreen";

	private ScreenShotWindow mScreenShotWindow;

	public SaveScreenAction(ScreenShotWindow screenShotWindow) {
		// The window's mMainFrame is cast to MainFrame for the superclass, so it must hold a
		// MainFrame.
		super(ACTIONID, (MainFrame) screenShotWindow.mMainFrame);
		mScreenShotWindow = screenShotWindow;
	}

	@Override
	public void action(ActionEvent e) {
		mScreenShotWindow.save();
	}
}
