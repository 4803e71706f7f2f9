/*
 * Asks the main frame's tabbed view to launch its device chooser; ACAction reads the command's
 * texts from the bundle keys under Action.SelectDevice.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;

import java.awt.event.ActionEvent;

/**
 * User picks the device to connect to.
 */
public class SelectDeviceAction extends ACAction {

	protected final static String ACTIONID = "SelectDevice";

	public SelectDeviceAction(MainFrame parentFrame) {
		super(ACTIONID, parentFrame);
	}

	@Override
	public void action(ActionEvent e) {
		parentFrame.getTabbedView().launchDeviceChooser();
	}
}
