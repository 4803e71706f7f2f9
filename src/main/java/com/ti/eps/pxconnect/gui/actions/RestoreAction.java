/*
 * Handles the restore menu command. The user picks a backup file, which must exist and pass
 * SupportedFileTypes.isQualifiedBackupFile; device information is then read and the backup's size
 * is compared with the device's document memory. If the backup fits, RestoreProcessing restores it
 * to the device while the main frame shows busy. If it does not fit, the user is told and may
 * instead pick a folder on the computer, and the backup is extracted into it on a separate thread.
 * An error at any step is shown through IUserInfoAndPrompt and ends the action.
 */
package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.eps.pxconnect.app.IPXConnectApp;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.app.PXStatus;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.backupAndRestore.RestoreProcessing;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.TIFileChooser;
import com.ti.eps.util.FileUtility;
import com.ti.eps.util.JarExtractor;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * User clicks on File -> Restore from the menu.  
 */
public class RestoreAction extends ACAction {

	protected final static String ACTIONID = "Restore";
	
	/**
	 * Shared by all instances; it holds the parent folder of the last approved backup file.
	 */
	protected static String lastBrowsedRestoreDir;	
	static {
		lastBrowsedRestoreDir =  PlatformManagement.getApplicationDocumentsBackupFolder();
	}
	
	/**
	 * Starting folder for the directory chooser that is offered when the backup is too large for
	 * the device.
	 */
	protected static String defaultTempFolderWhenDiskFullOnDevice;
	static {
		defaultTempFolderWhenDiskFullOnDevice = PlatformManagement.getApplicationDocumentsRestoreFolder();
	}

	MainFrame mParentFrame = null;
	
	/**
	 * Constructor
	 * @param parentFrame
	 */
	public RestoreAction(MainFrame parentFrame) {
		super(ACTIONID, parentFrame); 
		mParentFrame = parentFrame;
	}

	
	/* (non-Javadoc)
	 * @see com.ti.eps.pxconnect.gui.actionSupport.ACAction#action(java.awt.event.ActionEvent)
	 */
	@Override
	public void action(ActionEvent e) {
		IPXConnectApp app = PXConnectApp.getInstance();
		IUserInfoAndPrompt infoAndPrompt = app.getUserInfoAndPrompt();

		String filepath = "";

		TIFileChooser fileChooser = new TIFileChooser(lastBrowsedRestoreDir, TIFileChooser.OPEN_DIALOG, PlatformManagement.isMac());
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.addFilter(SupportedFileTypes.backupExt, ResourceManagement.getRes().getString("Backup.Type.Description"));
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setDialogTitle(ResourceManagement.getRes().getString("Restore.Dialog.Title"));
		fileChooser.setApproveButtonText(ResourceManagement.getRes().getString("Restore.Accept.Text"));

		int returnCode = fileChooser.showDialog(app.getUserInfoAndPrompt().getMainFrame());

		if (returnCode == JFileChooser.APPROVE_OPTION) {
			filepath = fileChooser.getSelectedFile().getAbsolutePath();
			lastBrowsedRestoreDir = fileChooser.getSelectedFile().getParent();
		}
		else
			return; //user hits bottom <cancel> button

    	File f = new File(filepath);
    	if (f.exists()) {
    		// Existence is checked first. A missing file gets Error.FileNotExist, and an existing
    		// file that fails the format check gets Error.CorruptedBackupFile, both with the path
    		// as argument.
    		if (SupportedFileTypes.isQualifiedBackupFile(f)) {

    			// check size of the free memory allocated for docs and files on the device
    			//if insufficient free memory, ask user where to save the backup file.
    			IPXFile srcfile = new PXHostFile(filepath);
    			try {
    				app.checkDeviceStillResponsive();
    	    		DeviceInfo devInfo = new DeviceInfo();
    	    		PXStatus status = new PXStatus();
    	    		PXConnectApp.getInstance().getDeviceInfo(devInfo, status);
    	    		// The status error is a resource key, looked up to produce the message shown.
    	    		if (status.errorOccured()) {
    					infoAndPrompt.displayError(ResourceManagement.getRes().getString(status.getError()));
    					return;
    				}
    	    		// Bytes are divided by 1024 and one is added. For example, 3000 bytes gives 2
    	    		// + 1 = 3, and exactly 2048 bytes also gives 3.
    	    		long BackupFileSize = ((JarExtractor.getZipFileSize(f))/1024)+1;  //KB
    	    		long DocfolderSizeOnDevice = devInfo.getTotalDocMemory();
    	    		// Equal sizes also count as too large. In that case the method returns after
    	    		// the prompt whether or not the user extracts the backup, so no device restore
    	    		// is attempted.
    	    		if (BackupFileSize >= DocfolderSizeOnDevice) {
    	    			infoAndPrompt.displayError(ResourceManagement.getRes().getString("Error.DeviceRestore.DiskFull"));
    	    			
    	    			int rval = infoAndPrompt.displayYesNoPrompt(ResourceManagement.getRes().getString("Error.DeviceRestore.DiskFullPart2"));
    	    			if (rval == JOptionPane.YES_OPTION) {
    	    				String chooserTitle = ResourceManagement.getRes().getString("Restore.WhenDiskFull.Title");
    	    				fileChooser = new TIFileChooser(defaultTempFolderWhenDiskFullOnDevice, TIFileChooser.SAVE_DIALOG, false);
    	    				fileChooser.setAccessory();	
    	    				fileChooser.setAcceptAllFileFilterUsed(false);
    	    				// Directories only: the user picks the parent folder, not a file name.
    	    				fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    	    				fileChooser.setDialogTitle(chooserTitle);
    	    				int returnVal = fileChooser.showDialog(mParentFrame);
    	    				if (returnVal == JFileChooser.APPROVE_OPTION) {
    	    					File file = fileChooser.getSelectedFile();
    	    					String filename = file.getAbsolutePath();
    	    					filename += File.separator + f.getName();
    	    					// The extraction folder is the chosen directory joined with the
    	    					// backup's file name, then passed through getFileNameNoExt, so the
    	    					// folder is named after the backup inside the chosen directory.
    	    					filename = SupportedFileTypes.getFileNameNoExt(filename);
    	    					
    	    					extractBackupFileToUserSelectedFolder(filename, srcfile);
    	    				}
    	    			}
    	    			return;
    	    		}

    			} catch (DeviceException de) {
    				infoAndPrompt.displayError(ResourceManagement.getRes().getString(de.getMessage()));    				
    				return;
    			}

    			MainFrame.busy(true);
    			// The try/finally clears the busy state even if the responsiveness check or the
    			// restore throws.
    			try {
    				PXConnectApp.getInstance().checkDeviceStillResponsive();
    				RestoreProcessing.getInstance().doRestoreProcessing(srcfile);
    			} finally {
    				MainFrame.busy(false);
    			}
    		}
    		else {
    			Object[] msgArgs = { filepath };
    			String msg = ResourceManagement.getFormattedString("Error.CorruptedBackupFile", msgArgs);
    			infoAndPrompt.displayError(msg);
    		}    		
    	}
    	else {
    		Object[] msgArgs = { filepath };
    		String msg = ResourceManagement.getFormattedString("Error.FileNotExist", msgArgs);
    		infoAndPrompt.displayError(msg);
    	}

	}
	
	
	/**
	 * Extracts the backup into foldername on the computer. An existing folder is replaced only if
	 * the user agrees and it can be deleted recursively; otherwise the method returns. The folder
	 * is then created with mkdirs, and if that fails the error names the parent path.
	 */
	protected void extractBackupFileToUserSelectedFolder(String foldername, IPXFile backup_f) {
		// These locals are final so the anonymous Runnable below can capture them.
		final File tempfolder = new File(foldername);
		final IPXFile backup_file = backup_f;
		final IUserInfoAndPrompt infoAndPrompt = PXConnectApp.getInstance().getUserInfoAndPrompt();
    	if (tempfolder.exists()) {
    		Object[] msgArgs = { tempfolder.getName() };
    		String msg = ResourceManagement.getFormattedString("Error.FileAlreadyExists", msgArgs);
    		int n = infoAndPrompt.displayYesNoPrompt(msg);
    		if (n == JOptionPane.YES_OPTION) {
    			
    			if (!FileUtility.recursiveDelete(new File[] { tempfolder})) {
    				msg = ResourceManagement.getFormattedString("Error.TempFolderNotReadOnly", msgArgs);
    				infoAndPrompt.displayError(msg);
    				return;
    			}
    		}
    		else
    			return;
    	}
    	if (!tempfolder.mkdirs()) {
    		Object[] msgArgs = { tempfolder.getParent() };
			String msg = ResourceManagement.getFormattedString("Error.TempFolderNotReadOnly", msgArgs);
			infoAndPrompt.displayError(msg);
			return;
    	}
		//Must launch a separate thread to do this work, otherwise, progress bar does not responde to events
		new Thread(new Runnable() {

			public void run() {
				// A false result is reported as a corrupted backup, naming its full path.
				if (!JarExtractor.extractBackupFileToTempFolder(new File(backup_file.getFullPath()), tempfolder)) {
					Object[] msgArgs2 = { backup_file.getFullPath() };
					String msg = ResourceManagement.getFormattedString("Error.CorruptedBackupFile", msgArgs2);
					infoAndPrompt.displayError(msg);
					return;
				}
				String msg	= ResourceManagement.getRes().getString("Restore.ExtractToComputerSuccess");
				infoAndPrompt.displayInfo(msg);
			}			
		}).start();
		

	}
}
