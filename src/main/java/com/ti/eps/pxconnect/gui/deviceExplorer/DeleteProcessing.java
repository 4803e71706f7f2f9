/*
 * Deletes device files and folders depth-first, either with a confirmation prompt and progress
 * dialog or quietly. doDeleteProcessing shows the dialog on the calling thread while a worker
 * thread polls until it is visible. The worker then sizes the progress bar from the expanded file
 * list, deletes through recursiveDelete, and schedules the optional refresh and the dialog's
 * hiding on the Swing event thread. recursiveDeleteNoFeedback is a static variant with no dialog;
 * for PXDevice files it keeps the connected device's root folder itself. A lazily created single
 * instance serves callers.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.gui.util.ProgressDialog;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.ResourceManagement;

import java.util.Vector;

import javax.swing.SwingUtilities;

public class DeleteProcessing {

    private static DeleteProcessing sInstance = null;

    public static DeleteProcessing getInstance() {
        if ( null == sInstance ) {
            sInstance = new DeleteProcessing();
        }
        return sInstance;
    }

    private DeleteProcessing() {
        // Nothing to do here
    }


    /**
     * This form always asks for confirmation, because it passes quiet as false.
     */
    @SuppressWarnings("synthetic-access")
    public void doDeleteProcessing(final IPXFile[] files, final IRefreshable refreshable) {
        doDeleteProcessing(files, refreshable, false);
    } // doDeleteProcessing

    @SuppressWarnings("synthetic-access")
    public void doDeleteProcessing(final IPXFile[] files, final IRefreshable refreshable, final boolean quiet) {
        final IUserInfoAndPrompt infoAndPrompt = PXConnectApp.getInstance().getUserInfoAndPrompt();

        if (0 < files.length) {
            if (!quiet) {
                String message;
                // One file is named in the prompt; two or more get the generic multiple-file
                // message.
                if (1 == files.length) {
                    message = ResourceManagement.getFormattedString("DeleteFile.Confirmation",
                            new String[] { files[0].getDisplayName() });
                } else {
                    message = ResourceManagement.getRes().getString("DeleteFile.ConfirmationMultiple");
                }
                int rc = infoAndPrompt.displayYesNoWarning(message);
                // Any answer other than 0 cancels before anything is deleted or any dialog is
                // built.
                if (0 != rc) {
                    return;
                }
            }

            // The bar starts indeterminate over 0 to 100, until the worker knows the real total.
            final ProgressDialog dlgProg = new ProgressDialog(infoAndPrompt.getMainFrame(), true, 0, 100);
            dlgProg.setIndeterminate(true);
            final String title = ResourceManagement.getRes().getString("DeleteFile.Progress.Title");
            dlgProg.setTitle(title);
            dlgProg.setImage(UIUtilities.createImageIcon("phx_delete_animation.gif"));
            dlgProg.setSize(400, 300);

            Thread dialogLoader = new Thread() {
                @SuppressWarnings("synthetic-access")
                @Override
                public void run() {
                    // Loop until dialog is loaded
                    while (!dlgProg.isVisible()) {
                        try {
                            // An interrupt is ignored and polling goes on, so progress updates
                            // never start before the dialog is visible.
                            sleep(100);
                        } catch (InterruptedException e1) {
                        }
                    }

                    try {
                        final Vector expandedFileVector = FileProcessingUtils.expandFoldersInFileArray(files);
                        int totalNumFilesAndFolders = expandedFileVector.size();
                        // recursiveDelete advances the bar by one for each file and each folder,
                        // so a folder holding two files takes three steps.
                        dlgProg.setMaximum(totalNumFilesAndFolders);
                        dlgProg.setIndeterminate(false);

                        recursiveDelete(files, dlgProg);
                        // The refresh runs on the event thread and only after every delete
                        // succeeded; a DeviceException skips it.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                if (null != refreshable) {
                                    refreshable.refresh();
                                }
                            }
                        });
                    } catch (DeviceException e) {
                        if (!quiet) {
                            // The exception message is used as a resource key for the text shown.
                            infoAndPrompt.displayError(ResourceManagement.getRes().getString(e.getMessage()));
                        }
                    } finally {
                        // Hiding is in the finally block, so the dialog closes after success and
                        // after failure alike.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                dlgProg.setVisible(false);
                            }
                        });
                    }
                }
            } ;
            dialogLoader.start();
            // The worker is started first, and it waits for this call to make the dialog visible.
            dlgProg.setVisible(true);
        }
    } // doDeleteProcessing

    /**
     * @param fileArray array of files to recursively delete
     * @param dlgProg Progress dialog that prompts the user during the deletion
     * @throws DeviceException on a delete failure
     */
    protected void recursiveDelete(IPXFile[] fileArray, ProgressDialog dlgProg)
            throws DeviceException {
        int i;
        for (i = 0; i < fileArray.length; i++) {
            if (fileArray[i].isFolder() ) {
                // Contents are deleted before their folder, so each folder is already empty when
                // its own delete runs.
                recursiveDelete(fileArray[i].listFiles(), dlgProg);
            }
            String message = ResourceManagement.getFormattedString("DeleteFile.Progress.Message", new String[] {fileArray[i].getDisplayName()});
            dlgProg.setMessage(message);
            dlgProg.setProgress(dlgProg.getProgress()+1);

            // A DeviceException from any delete ends the whole walk, leaving the remaining entries
            // in place.
            fileArray[i].delete();

        }
    }

    /**
     * Deletes a folder's contents and itself, but will not delete the devices root folder
     * No feedback is provided to the user on a delete failure
     * @param fileArray array of files to recursively delete
     * @throws DeviceException
     */
    public static void recursiveDeleteNoFeedback(IPXFile[] fileArray)
            throws DeviceException {
        // A null array returns quietly, which also covers a folder whose listing comes back null.
        if (null == fileArray) {
            return;
        }
        int i;
        for (i = 0; i < fileArray.length; i++)
        {
            if (fileArray[i].isFolder()) {
                recursiveDeleteNoFeedback(fileArray[i].listFiles());
            }
            // If the device is a PXDevice we need to make sure the we do not delete the user content
            // which is the root directory in picturephoenix
            if (fileArray[i].getDevice() instanceof PXDevice) {
                String filename = fileArray[i].getFullPath();
                String dev_root_name = PXConnectApp.getInstance().connectedDevice().getRoot().getFullPath();
                if (!filename.equals(dev_root_name)) {
                    fileArray[i].delete();
                }
            } else {
                // Files on other devices are deleted whatever their path, roots included.
                fileArray[i].delete();
            }
        }
    }

} // DeleteProcessing
