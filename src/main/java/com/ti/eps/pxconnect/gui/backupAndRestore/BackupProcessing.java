/*
 * Backs up the connected device by copying its root folder into a new, uniquely named "backup"
 * folder under the destination device's temp folder, then zipping that folder into the chosen
 * file. The copy is handed to SendProcessing along with two runnables. One builds the zip and
 * reports success or failure. The other deletes the temporary folder and ignores any delete
 * failure. A lazily created single instance serves all callers, and doBackupProcessing is
 * synchronized on it.
 */
package com.ti.eps.pxconnect.gui.backupAndRestore;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeleteProcessing;
import com.ti.eps.pxconnect.gui.deviceExplorer.SendProcessing;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.util.JarExtractor;

public class BackupProcessing {

    private static BackupProcessing sInstance = null;

    /**
     * Creates the single instance on the first call; every later call returns that same object.
     */
    public static BackupProcessing getInstance() {
        if ( null == sInstance ) {
            sInstance = new BackupProcessing();
        }
        return sInstance;
    }

    private BackupProcessing() {
        // Nothing to do here.
    }

    /**
     * A null destination returns at once, with no prompt and no temporary folder created.
     */
    public synchronized void doBackupProcessing(final IPXFile destFile) {
        final IUserInfoAndPrompt infoAndPrompt = PXConnectApp.getInstance().getUserInfoAndPrompt();

        // If no zip file was entered, there is nothing to do
        if (destFile == null) {
            return;
        }

        // Check to see if backup file already exists
        try {
            // The overwrite check runs only when not on a Mac; on a Mac an existing destination
            // gets no prompt here.
            if (destFile.doesExist() && !PlatformManagement.isMac()) {
                String msg = ResourceManagement.getFormattedString("Error.FileAlreadyExists", new Object[] { destFile.getName() });
                int rc = infoAndPrompt.displayYesNoPrompt(msg);
                // Any answer other than 0 abandons the backup before a temporary folder is made.
                if (0 != rc) {
                    return;
                }
            }

            // The temp folder comes from the destination file's device, while the copy source
            // below is the connected device's root.
            final IPXFile temp = destFile.getDevice().getTempFolder();

            // Create a temporary directory
            final IPXFile tempfolder = temp.mkUniqueChildDir("backup");

            // Zips the copied files into the backup file and reports success or the error
            Runnable successRunnable = new Runnable() {
                @Override
                public void run() {
                    // The zip is built from the whole temporary folder; a false result reports an
                    // error naming the destination's full path.
                    if (JarExtractor.CreateBackupZipFile(new IPXFile[] { tempfolder }, destFile)) {
                        String msg = ResourceManagement.getRes().getString("Backup.Success");
                        infoAndPrompt.displayInfo(msg);
                    } else {
                        String msg = ResourceManagement.getFormattedString("Error.CreateBackupFileError", new Object[] { destFile.getFullPath() });
                        infoAndPrompt.displayError(msg);
                    }
                }
            };

            // Cleanup runnable handed to SendProcessing.doSendProcessing
            Runnable cleanup = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Delete the temporary backup folder
                        DeleteProcessing.recursiveDeleteNoFeedback(new IPXFile[] { tempfolder });
                    } catch (DeviceException de) {
                        // Temporary folder failed to delete. No fatal error; move on
                    }
                }
            };

            // No refreshable is passed, so nothing is refreshed through SendProcessing.
            SendProcessing.getInstance().doSendProcessing(new IPXFile[] { PXConnectApp.getInstance().connectedDevice().getRoot() }, tempfolder, null,
                    ResourceManagement.getRes().getString("Backup.Progress.Title"), successRunnable, cleanup);
        } catch (DeviceException e) {
            // Every DeviceException in the try, from the existence check through starting the
            // send, is reported with this one message.
            String msg = ResourceManagement.getRes().getString("Error.TempFolderNotReadOnly");
            infoAndPrompt.displayError(msg);
        }
    } // doBackupProcessing()

} // BackupProcessing
