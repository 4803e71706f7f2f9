/*
 * Selects the device explorer tab in the main frame's tabbed view; ACAction reads its name,
 * description and other texts from the bundle keys under Action.DeviceExplorer.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;

import java.awt.event.ActionEvent;

/**
 * User brings the device explorer tab to the front.
 */
public class DeviceExplorerAction extends ACAction {

	protected final static String ACTIONID = "DeviceExplorer";

	public DeviceExplorerAction(MainFrame parentFrame) {
		super(ACTIONID, parentFrame);
	}

	@Override
	public void action(ActionEvent e) {
		parentFrame.getTabbedView().setSelectedComponent(parentFrame.getTabbedView().getDeviceExplorer());
	}
}
