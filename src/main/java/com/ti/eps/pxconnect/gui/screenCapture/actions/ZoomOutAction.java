/*
 * Action tied to one ScreenShotWindow that forwards each trigger to the window's zoomOut.
 */
package com.ti.eps.pxconnect.gui.screenCapture.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.screenCapture.ScreenShotWindow;

import java.awt.event.ActionEvent;

/**
 * User shrinks the screen captures.
 */
public class ZoomOutAction extends ACAction {

	protected final static String ACTIONID = "ZoomOut";

	private ScreenShotWindow mScreenShotWindow;

	public ZoomOutAction(ScreenShotWindow screenShotWindow) {
		// The window's mMainFrame is cast to MainFrame for the superclass, so it must hold a
		// MainFrame.
		super(ACTIONID, (MainFrame) screenShotWindow.mMainFrame);
		mScreenShotWindow = screenShotWindow;
	}

	@Override
	public void action(ActionEvent e) {
		mScreenShotWindow.zoomOut();
	}
}
