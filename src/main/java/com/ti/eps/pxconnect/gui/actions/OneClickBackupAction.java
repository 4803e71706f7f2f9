package com.ti.eps.pxconnect.gui.actions;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.backupAndRestore.BackupProcessing;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.util.PlatformManagement;

import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * User backs up the device without choosing a file: the backup goes to a new file, named after
 * the current date and time, in the backup folder.
 */
public class OneClickBackupAction extends ACAction {

	protected final static String ACTIONID = "OneClickBackup";

	public OneClickBackupAction(MainFrame parentFrame) {
		super(ACTIONID, parentFrame);
	}

	@Override
	public void action(ActionEvent e) {
		String filepath = PlatformManagement.getApplicationDocumentsBackupFolder() + "backup_"
				+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + SupportedFileTypes.backupExt;

		MainFrame.busy(true);
		PXConnectApp.getInstance().checkDeviceStillResponsive();
		BackupProcessing.getInstance().doBackupProcessing(new PXHostFile(filepath));
		MainFrame.busy(false);
	}
}
