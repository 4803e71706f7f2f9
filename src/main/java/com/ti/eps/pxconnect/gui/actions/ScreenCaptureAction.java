/*
 * Selects the screen capture panel, getScreenShotWindow, in the main frame's tabbed view; ACAction
 * reads its name, description and other texts from the bundle keys under Action.ScreenCapture.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;

import java.awt.event.ActionEvent;

/**
 * User brings the screen capture tab to the front.
 */
public class ScreenCaptureAction extends ACAction {

	protected final static String ACTIONID = "ScreenCapture";

	public ScreenCaptureAction(MainFrame parentFrame) {
		super(ACTIONID, parentFrame);
	}

	@Override
	public void action(ActionEvent e) {
		parentFrame.getTabbedView().setSelectedComponent(parentFrame.getTabbedView().getScreenShotWindow());
	}
}
