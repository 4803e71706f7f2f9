package com.ti.eps.pxconnect.gui.backupAndRestore;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.deviceExplorer.DeleteProcessing;
import com.ti.eps.pxconnect.gui.deviceExplorer.SendProcessing;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.util.JarExtractor;

import java.io.File;

/**
 * Singleton that restores a backup zip: it extracts the zip to a temp folder, wipes the device
 * root, and sends the extracted files back to the device.
 */
public class RestoreProcessing {

    private static RestoreProcessing sInstance = null;

    public static RestoreProcessing getInstance() {
        if ( null == sInstance ) {
            sInstance = new RestoreProcessing();
        }
        return sInstance;
    }

    private RestoreProcessing() {
        // Nothing to do here.
    }

    public synchronized void doRestoreProcessing(final IPXFile srcFile) {
        final IUserInfoAndPrompt infoAndPrompt = PXConnectApp.getInstance().getUserInfoAndPrompt();
        final MainFrame mainFrame = (MainFrame)infoAndPrompt.getMainFrame();

        // If no zip file was entered, there is nothing to do
        if (srcFile == null) {
            // A null file means no backup file was chosen, so nothing runs.
            return;
        }

        try {
            String message = ResourceManagement.getRes().getString("Restore.RestoreConsequence.Message");
            int rc = infoAndPrompt.displayYesNoPrompt(message);
            // Any answer other than 0 cancels before anything on the device is touched.
            if (0 != rc) {
                // This wakes a thread waiting on this instance. It is legal only because the
                // method is synchronized; without the lock it throws IllegalMonitorStateException.
                notify();
                return;
            }


            final IPXFile temp = srcFile.getDevice().getTempFolder();

            // Create a temporary directory
            final IPXFile tempfolder = temp.mkUniqueChildDir("restore");

            // If JarExtractor returns false, or the backup holds no top-level folder, the backup
            // file is corrupted
            if (!JarExtractor.extractBackupFileToTempFolder(new File(srcFile.getFullPath()), new File(tempfolder.getFullPath()))
                    || tempfolder.listFiles().length == 0 || !tempfolder.listFiles()[0].isFolder()) {
                String msg = ResourceManagement.getFormattedString("Error.CorruptedBackupFile", new Object[] { srcFile.getFullPath() });
                infoAndPrompt.displayError(msg);
                DeleteProcessing.recursiveDeleteNoFeedback(new IPXFile[] { tempfolder });
                return;
            }


            // Set the source folder to be the directory located within the temp folder
            // The archive is expected to hold one top-level folder, and its children are what gets
            // restored.
            final IPXFile DocFolder = tempfolder.listFiles()[0];

            // Destination folder to restore to
            IPXFile destFolder = PXConnectApp.getInstance().connectedDevice().getRoot();

            // Delete files from destination folder; restore away
            if (destFolder.doesExist()) {
                // This runs quietly: the consequence prompt above stands in for the delete
                // confirmation, and delete errors are not shown.
                DeleteProcessing.getInstance().doDeleteProcessing(new IPXFile[] { destFolder }, null, true);
            }

            // Reports a successful restore
            Runnable successRunnable = new Runnable() {
                @Override
                public void run() {
                    String msg = ResourceManagement.getRes().getString("Restore.Success");
                    infoAndPrompt.displayInfo(msg);
                }
            };

            // Cleanup runnable handed to SendProcessing.doSendProcessing
            Runnable cleanup = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Delete the temporary restore folder
                        DeleteProcessing.recursiveDeleteNoFeedback(new IPXFile[] { tempfolder });
                    } catch (DeviceException de) {
                        // Temporary folder failed to delete. No fatal error; move on
                    }
                }
            };

            // Extracted entries go into the device root, and the device file browser is refreshed
            // afterwards.
            SendProcessing.getInstance().doSendProcessing(DocFolder.listFiles(), destFolder,
                    mainFrame.getTabbedView().getDeviceExplorer().getDeviceFileBrowser(), ResourceManagement.getRes().getString("Restore.Progress.Title"),
                    successRunnable, cleanup);


        } catch (DeviceException e) {
            // The restore is abandoned; the message is a resource key.
            infoAndPrompt.displayError(ResourceManagement.getRes().getString(e.getMessage()));
        } // try/catch
    } // doRestoreProcessing

} // RestoreProcessing
