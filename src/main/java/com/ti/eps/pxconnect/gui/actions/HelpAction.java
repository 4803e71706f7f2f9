package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.util.HelpLauncher;
import com.ti.eps.pxconnect.util.PlatformManagement;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * User clicks on Help Menu.  
 */
public class HelpAction extends ACAction {

	protected final static String ACTIONID = "Help";
	
	/**
	 * Constructor
	 * @param parentFrame
	 */
	public HelpAction(MainFrame parentFrame) {
		super(ACTIONID, parentFrame); 
	}

	/* (non-Javadoc)
	 * @see com.ti.eps.pxconnect.gui.actionSupport.ACAction#action(java.awt.event.ActionEvent)
	 */
	@Override
	public void action(ActionEvent e) {
		// There is no help launcher for a platform HelpLauncher does not know.
		HelpLauncher launcher = HelpLauncher.getOSHelpLauncher();
		if (launcher == null) {
			return;
		}
		// Both platforms open the same help bundle; only the topic name passed with it differs.
		if (PlatformManagement.isMac()) {
			launcher.launch(new File("PhoenixConnect_Help"), "C_TINspireLink");
		}
		else {
			launcher.launch(new File("PhoenixConnect_Help"), "TINspireComputerLinkHelp");
		}
		
	}

}
