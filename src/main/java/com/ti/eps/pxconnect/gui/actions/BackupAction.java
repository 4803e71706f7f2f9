/*
 * Handles the backup menu command. It asks the user for a destination file on the host and makes
 * sure the name carries the backup extension. It then hands a PXHostFile for that path to the
 * BackupProcessing singleton while the main frame shows as busy. The last folder chosen is kept in
 * a static field, so any instance opens the chooser there next time. Before the backup runs, the
 * app is asked to check that the connected device still responds.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.backupAndRestore.BackupProcessing;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.TIFileChooser;

import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;

/**
 * User clicks on File -> backup from the menu. 
 */
public class BackupAction extends ACAction {

	protected final static String ACTIONID = "Backup";

	/**
	 * Shared by all instances. It starts at the application's documents backup folder and is
	 * replaced by the parent of each approved selection.
	 */
	protected static String lastBrowsedBackupDir;
	static {
		lastBrowsedBackupDir = PlatformManagement.getApplicationDocumentsBackupFolder();
	}
	
	MainFrame mParentFrame = null;
	
	public BackupAction(MainFrame parentFrame) {
		super(ACTIONID, parentFrame);	
		mParentFrame = parentFrame;
	}

	
	/* (non-Javadoc)
	 * @see com.ti.eps.pxconnect.gui.actionSupport.ACAction#action(java.awt.event.ActionEvent)
	 */
	@Override
	public void action(ActionEvent e) {

		IUserInfoAndPrompt infoAndPrompt = PXConnectApp.getInstance().getUserInfoAndPrompt();

		String filepath = "";
		String filename = "";
		String empty = ""; 

        TIFileChooser fileChooser;
        // On Mac the chooser is built as a save dialog with the flag true; elsewhere it is an open
        // dialog with the flag false.
        if (PlatformManagement.isMac()) {
        	//Assuming is MacOS and only run on MacOS
    		fileChooser = new TIFileChooser(lastBrowsedBackupDir, TIFileChooser.SAVE_DIALOG, true);        	
        }
        else
        	//get existing backup file.
    		fileChooser = new TIFileChooser(lastBrowsedBackupDir, TIFileChooser.OPEN_DIALOG, false);
        
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.addFilter(SupportedFileTypes.backupExt, ResourceManagement.getRes().getString("Backup.Type.Description"));
        // With the all-files filter turned off, only the backup-extension filter is offered.
        fileChooser.setAcceptAllFileFilterUsed(false); 
        fileChooser.setDialogTitle(ResourceManagement.getRes().getString("Backup.Dialog.Title"));
        fileChooser.setApproveButtonText(ResourceManagement.getRes().getString("Backup.Accept.Text"));
        
		int returnCode = fileChooser.showDialog(PXConnectApp.getInstance().getUserInfoAndPrompt().getMainFrame());
        if (returnCode == JFileChooser.APPROVE_OPTION) {
        	//Successfully selected a file. 
            filepath = fileChooser.getSelectedFile().getAbsolutePath();
            filename = fileChooser.getSelectedFile().getName();
    		lastBrowsedBackupDir = fileChooser.getSelectedFile().getParent();
    		// getParent returns null when the selected path has no parent component, so the
    		// default folder is put back for the next chooser to start in.
    		if (null == lastBrowsedBackupDir) {
    			lastBrowsedBackupDir = PlatformManagement.getApplicationDocumentsBackupFolder();
    		}
        }
        else
        	return;

        if (filepath.equals(empty)) 
        	return;
        
        //The user may type in a destination file name with any extension.
    	String ext = SupportedFileTypes.getFileExtension(filename);
		// Lower-casing lets an extension typed in upper or mixed case still match backupExt.
		ext = ext.toLowerCase();
        if (!ext.equals(SupportedFileTypes.backupExt)) {
        	if (ext != "") {  //has extension but not supported extension
        		String msg = ResourceManagement.getRes().getString("Error.BackupRestoreFileTypeUnsupported");
        		infoAndPrompt.displayError(msg);
        		return;
        	}
        	// When no error was reported, backupExt is appended to the full path, so the host file
        	// handed on ends with the backup extension.
        	filepath = filepath + SupportedFileTypes.backupExt;
        }
        
        IPXFile destfile = new PXHostFile(filepath);
		
    	// The busy state covers both the device check and the backup call, and is cleared only
    	// after doBackupProcessing returns.
    	MainFrame.busy(true);
    	PXConnectApp.getInstance().checkDeviceStillResponsive();
        BackupProcessing.getInstance().doBackupProcessing(destfile);
    	MainFrame.busy(false);
	}

}
