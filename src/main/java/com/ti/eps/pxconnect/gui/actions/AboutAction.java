/*
 * Menu action that opens the About dialog over the main frame each time it fires; ACTIONID and the
 * frame are handed to the ACAction superclass.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.AboutDialog;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;

import java.awt.event.ActionEvent;

/**
 * User clicks on About Menu.  
 */
public class AboutAction extends ACAction {

	protected final static String ACTIONID = "About";
	
	/**
	 * Constructor
	 * @param parentFrame
	 */
	public AboutAction(MainFrame parentFrame) {
		super(ACTIONID, parentFrame); 
	}


	/* (non-Javadoc)
	 * @see com.ti.eps.pxconnect.gui.actionSupport.ACAction#action(java.awt.event.ActionEvent)
	 */
	@Override
	public void action(ActionEvent e) {
		// A new dialog is built on every invocation, so no dialog state carries over between
		// clicks.
		AboutDialog ad = new AboutDialog(parentFrame);
		ad.setVisible(true);		
	}
}
