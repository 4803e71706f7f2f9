/*
 * Command for File, Exit that hands the exit to MainFrame.exitApp, the same method the Mac Quit
 * handler calls; its texts come from the Action.Exit keys.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;

import java.awt.event.ActionEvent;

/**
 * User clicks on File -> Exit.
 */
public class ExitAction extends ACAction {

	protected final static String ACTIONID = "Exit";

	public ExitAction(MainFrame parentFrame) {
		super(ACTIONID, parentFrame);
	}

	@Override
	public void action(ActionEvent e) {
		parentFrame.exitApp();
	}
}
