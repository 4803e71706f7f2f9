/*
 * Action tied to one ScreenShotWindow that forwards each trigger to the window's noBorder.
 */
package com.ti.eps.pxconnect.gui.screenCapture.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.screenCapture.ScreenShotWindow;

import java.awt.event.ActionEvent;

/**
 * User removes the border from the selected screen captures.
 */
public class RemoveBorderFromScreenAction extends ACAction {

	protected final static String ACTIONID = "RemoveBorderFromScreen";

	private ScreenShotWindow mScreenShotWindow;

	public RemoveBorderFromScreenAction(ScreenShotWindow screenShotWindow) {
		// The superclass gets the window's mMainFrame cast to MainFrame, so construction fails if
		// it holds another type.
		super(ACTIONID, (MainFrame) screenShotWindow.mMainFrame);
		mScreenShotWindow = screenShotWindow;
	}

	@Override
	public void action(ActionEvent e) {
		mScreenShotWindow.noBorder();
	}
}
