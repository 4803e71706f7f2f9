/*
 * Action tied to one ScreenShotWindow that switches it to thumbnails through
 * ShowScreenCaptureHistory.
 */
package com.ti.eps.pxconnect.gui.screenCapture.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.screenCapture.ScreenShotWindow;

import java.awt.event.ActionEvent;

/**
 * User views every screen capture as a thumbnail.
 */
public class ThumbnailsViewAction extends ACAction {

	protected final static String ACTIONID = "ThumbnailsView";

	private ScreenShotWindow mScreenShotWindow;

	public ThumbnailsViewAction(ScreenShotWindow screenShotWindow) {
		// The superclass gets the window's mMainFrame cast to MainFrame, so construction fails if
		// it holds another type.
		super(ACTIONID, (MainFrame) screenShotWindow.mMainFrame);
		mScreenShotWindow = screenShotWindow;
	}

	@Override
	public void action(ActionEvent e) {
		mScreenShotWindow.ShowScreenCaptureHistory();
	}
}
