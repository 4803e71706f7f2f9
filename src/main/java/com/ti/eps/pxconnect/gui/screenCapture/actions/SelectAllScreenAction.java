/*
 * Action tied to one ScreenShotWindow that forwards each trigger to the window's selectAll.
 */
package com.ti.eps.pxconnect.gui.screenCapture.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.screenCapture.ScreenShotWindow;

import java.awt.event.ActionEvent;

/**
 * User selects every screen capture.
 */
public class SelectAllScreenAction extends ACAction {

	protected final static String ACTIONID = "SelectAllScreen";

	private ScreenShotWindow mScreenShotWindow;

	public SelectAllScreenAction(ScreenShotWindow screenShotWindow) {
		// The window's mMainFrame is cast to MainFrame for the superclass, so it must hold a
		// MainFrame.
		super(ACTIONID, (MainFrame) screenShotWindow.mMainFrame);
		mScreenShotWindow = screenShotWindow;
	}

	@Override
	public void action(ActionEvent e) {
		mScreenShotWindow.selectAll();
	}
}
