/*
 * Action tied to one ScreenShotWindow that switches it to single view through
 * showSingleScreenCapture.
 */
package com.ti.eps.pxconnect.gui.screenCapture.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.screenCapture.ScreenShotWindow;

import java.awt.event.ActionEvent;

/**
 * User views one screen capture at a time.
 */
public class SingleScreenViewAction extends ACAction {

	protected final static String ACTIONID = "SingleScreenView";

	private ScreenShotWindow mScreenShotWindow;

	public SingleScreenViewAction(ScreenShotWindow screenShotWindow) {
		// The superclass gets the window's mMainFrame cast to MainFrame, so construction fails if
		// it holds another type.
		super(ACTIONID, (MainFrame) screenShotWindow.mMainFrame);
		mScreenShotWindow = screenShotWindow;
	}

	@Override
	public void action(ActionEvent e) {
		mScreenShotWindow.showSingleScreenCapture();
	}
}
