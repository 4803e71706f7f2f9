/*
 * Action tied to one ScreenShotWindow that forwards each trigger to the window's delete.
 */
package com.ti.eps.pxconnect.gui.screenCapture.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.screenCapture.ScreenShotWindow;

import java.awt.event.ActionEvent;

/**
 * User deletes the selected screen captures.
 */
public class DeleteScreenAction extends ACAction {

	protected final static String ACTIONID = "DeleteScreen";

	private ScreenShotWindow mScreenShotWindow;

	public DeleteScreenAction(ScreenShotWindow screenShotWindow) {
		// The superclass gets the window's mMainFrame cast to MainFrame, so the window must hold
		// one.
		super(ACTIONID, (MainFrame) screenShotWindow.mMainFrame);
		mScreenShotWindow = screenShotWindow;
	}

	@Override
	public void action(ActionEvent e) {
		mScreenShotWindow.delete();
	}
}
