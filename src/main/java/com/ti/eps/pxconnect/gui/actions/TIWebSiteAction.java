/*
 * Menu action that opens the URL stored under the resource key "about.link.url" in the system's
 * default browser through LaunchDefaultBrowser.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.util.LaunchDefaultBrowser;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.event.ActionEvent;

/**
 * User clicks on TI Web Site Menu.  
 */
public class TIWebSiteAction extends ACAction {

	protected final static String ACTIONID = "TIWebSite";
	
	MainFrame mParentFrame = null;

	/**
	 * Constructor
	 * @param parentFrame
	 */
	public TIWebSiteAction(MainFrame parentFrame) {
		super(ACTIONID, parentFrame); 
		
		mParentFrame = parentFrame;
	}

	

	/* (non-Javadoc)
	 * @see com.ti.eps.pxconnect.gui.actionSupport.ACAction#action(java.awt.event.ActionEvent)
	 */
	@Override
	public void action(ActionEvent e) {
		// The address is looked up on every invocation, so it comes from whatever resources
		// ResourceManagement returns at that moment.
		LaunchDefaultBrowser.launchDefaultBrowser(ResourceManagement.getRes().getString("about.link.url"));
 	}

}
