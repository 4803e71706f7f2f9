/*
 * Handles the install-OS menu command. It shows a single-file chooser limited to the OS file
 * extension. On approval it sends that one file to the root of the connected device through the
 * SendProcessing singleton, passing along the device explorer's file browser. The folder of the
 * approved file is kept in a static field, so the next chooser from any instance opens there.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.deviceExplorer.SendProcessing;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.TIFileChooser;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * User clicks on File -> Install TI-Nspire(tm) Operation System from File menu 
 */
public class InstallOSAction extends ACAction  {

	protected final static String ACTIONID = "InstallOS";
	
	/**
	 * Starts at the application documents folder and is updated only after doSendProcessing
	 * returns for an approved selection.
	 */
	protected static String LastOSInstallDir;
	static {
		LastOSInstallDir = PlatformManagement.getApplicationDocumentsFolder();
	}
	
	MainFrame mParentFrame = null;
	
	/**
	 * Constructor
	 * @param parentFrame
	 */
	public InstallOSAction(MainFrame parentFrame) {
		super(ACTIONID, parentFrame); 
		mParentFrame = parentFrame;
	}

	/* (non-Javadoc)
	 * @see com.ti.eps.pxconnect.gui.actionSupport.ACAction#action(java.awt.event.ActionEvent)
	 */
	@Override
	public void action(ActionEvent e) {
		TIFileChooser fileChooser = new TIFileChooser(
				LastOSInstallDir,
				TIFileChooser.OPEN_DIALOG, PlatformManagement.isMac());

		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setDialogTitle(ResourceManagement.getRes().getString("InstallOS.Dialog.Title"));
		// With the all-files filter off, only the osExt filter added below is offered.
		fileChooser.setAcceptAllFileFilterUsed(false);

		String extension = SupportedFileTypes.osExt;
        fileChooser.setApproveButtonText(ResourceManagement.getRes().getString("InstallOS.Accept.Text"));

		String description = ResourceManagement.getRes().getString("InstallOS.Type.Description");
		fileChooser.addFilter(extension, description);

		int returnCode = fileChooser.showDialog(mParentFrame);
        File selectedFile = fileChooser.getSelectedFile();
        if (returnCode == JFileChooser.APPROVE_OPTION) {
        	//send the selected file and overwrite any existing operating systems
        	//send the TI-Nspire(tm) Operating System
    		SendProcessing.getInstance().doSendProcessing( new IPXFile[] { new PXHostFile(selectedFile) }, 
       				PXConnectApp.getInstance().connectedDevice().getRoot(),
    				mParentFrame.getTabbedView().getDeviceExplorer().getDeviceFileBrowser());
 			LastOSInstallDir = selectedFile.getParent();
 			
         }
		
	}

}
