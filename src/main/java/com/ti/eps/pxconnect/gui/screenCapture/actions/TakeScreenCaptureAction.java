/*
 * Action tied to one ScreenShotWindow that forwards each trigger to the window's
 * TakeScreenCapture.
 */
package com.ti.eps.pxconnect.gui.screenCapture.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.screenCapture.ScreenShotWindow;

import java.awt.event.ActionEvent;

/**
 * User captures the connected device's screen.
 */
public class TakeScreenCaptureAction extends ACAction {

	protected final static String ACTIONID = "TakeScreenCapture";

	private ScreenShotWindow mScreenShotWindow;

	public TakeScreenCaptureAction(ScreenShotWindow screenShotWindow) {
		// The superclass gets the window's mMainFrame cast to MainFrame, so construction fails if
		// it holds another type.
		super(ACTIONID, (MainFrame) screenShotWindow.mMainFrame);
		mScreenShotWindow = screenShotWindow;
	}

	@Override
	public void action(ActionEvent e) {
		mScreenShotWindow.TakeScreenCapture();
	}
}
