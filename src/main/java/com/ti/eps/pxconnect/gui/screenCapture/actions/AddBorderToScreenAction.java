/*
 * Action tied to one ScreenShotWindow that forwards each trigger to the window's addBorder.
 */
package com.ti.eps.pxconnect.gui.screenCapture.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.screenCapture.ScreenShotWindow;

import java.awt.event.ActionEvent;

/**
 * User draws the border around the selected screen captures.
 */
public class AddBorderToScreenAction extends ACAction {

	protected final static String ACTIONID = "AddBorderToScreen";

	private ScreenShotWindow mScreenShotWindow;

	public AddBorderToScreenAction(ScreenShotWindow screenShotWindow) {
		// The window's mMainFrame is cast for the superclass, so it must hold a MainFrame or
		// construction throws ClassCastException.
		super(ACTIONID, (MainFrame) screenShotWindow.mMainFrame);
		mScreenShotWindow = screenShotWindow;
	}

	@Override
	public void action(ActionEvent e) {
		mScreenShotWindow.addBorder();
	}
}
