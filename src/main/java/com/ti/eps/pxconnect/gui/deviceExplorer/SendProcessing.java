/*
 * Sends files and folders to a destination folder on a device and drives the progress and prompt
 * dialogs for the transfer. A drop's Transferable is turned into an IPXFile array, and then a
 * background thread does the work while holding the singleton instance's monitor, so transfers run
 * one after another. The worker expands folders, checks the hierarchy, file type, OS and location
 * rules, and may turn a single OS archive into extracted files plus a final install pass. It then
 * copies each item while polling a PXStatus, updating a ProgressDialog through SwingUtilities. The
 * worker ends through finalWrapup, which hides the dialog, refreshes the view and clears the busy
 * state on the event thread.
 */
package com.ti.eps.pxconnect.gui.deviceExplorer;

import com.ti.eps.pxconnect.app.DeviceBadFileTypeException;
import com.ti.eps.pxconnect.app.DeviceException;
import com.ti.eps.pxconnect.app.DeviceHierarchyException;
import com.ti.eps.pxconnect.app.DeviceInfo;
import com.ti.eps.pxconnect.app.FileOSTypeRuleException;
import com.ti.eps.pxconnect.app.IPXConnectApp;
import com.ti.eps.pxconnect.app.IPXFile;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.app.PXHostFile;
import com.ti.eps.pxconnect.app.PXStatus;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.util.IUserInfoAndPrompt;
import com.ti.eps.pxconnect.gui.util.ProgressDialog;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.util.JarExtractor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * <b>Description:</b> The single processing entry point for transferring files.  This processing
 * determines where to store files as well as how to name them in order to support multiple file
 * transfer and avoid overwriting files without notification.  It manages all the GUI notications
 * regarding transfer progress with the appropriate users prompts if needed (i.e. success,
 * failure, overwrite request, cancel ops, etc.).
 * <P>
 */
public class SendProcessing
{

    /**
     * The lazily created shared instance. Its monitor is what serializes the transfer threads
     * started by the six-argument doSendProcessing.
     */
    private static SendProcessing sInstance = null;

    /**
     * Creates the instance on first use without any locking, so it assumes the first call does not
     * race with another thread.
     */
    public static SendProcessing getInstance()
    {
        if (null == sInstance)
        {
            sInstance = new SendProcessing();
        }
        return sInstance;
    }

    private SendProcessing()
    {
    }

    /**
     * Turns a drop into an IPXFile array. A host file list becomes host-device files looked up by
     * absolute path, and a device file list is used as it is. Any other flavor does nothing, and
     * failures to read the data are only printed.
     */
    public void doSendProcessing(Transferable tr, IPXFile destFolder, IRefreshable refreshable)
    {
        try
        {
            IPXConnectApp app = PXConnectApp.getInstance();

            if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
            {
                List fileList = (List) tr.getTransferData(DataFlavor.javaFileListFlavor);
                IPXFile[] ipxfilelist = new IPXFile[fileList.size()];
                for (int i = 0; i < fileList.size(); i++)
                {
                    File file = (File) fileList.get(i);
                    // Each dropped java.io.File is wrapped as a file of the host device, so host
                    // and device sources reach the transfer code as the same type.
                    ipxfilelist[i] = app.hostAsDevice().getFile(file.getAbsolutePath());
                }
                getInstance().doSendProcessing(ipxfilelist, destFolder, refreshable);

            } else if (tr.isDataFlavorSupported(DeviceFileList.deviceFileListFlavor))
            {
                List fileList = (List) tr.getTransferData(DeviceFileList.deviceFileListFlavor);
                IPXFile[] ipxfilelist = (IPXFile[]) fileList.toArray(new IPXFile[fileList.size()]);
                getInstance().doSendProcessing(ipxfilelist, destFolder, refreshable);
            }
        } catch (UnsupportedFlavorException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void doSendProcessing(IPXFile[] fileArray, IPXFile origDestFolder, IRefreshable refreshable)
    {
        // Checks that the connected device still responds before the transfer thread starts, then
        // continues with no alternate title and no callbacks.
        PXConnectApp.getInstance().checkDeviceStillResponsive();
        doSendProcessing(fileArray, origDestFolder, refreshable, null, null, null);
    };

    /**
     * Starts the transfer thread and returns at once. altProgTitle replaces the default progress
     * title pattern. runOnSuccessfulCompletion runs only when the copy loop finishes without
     * breaking out, and runCleanup runs in the finally block whenever the try block is entered.
     */
    public void doSendProcessing(final IPXFile[] fileArray, final IPXFile origDestFolder,
            final IRefreshable refreshable,
            final String altProgTitle,
            final Runnable runOnSuccessfulCompletion,
            final Runnable runCleanup)
    {
        // A null destination returns without starting a thread, so no dialog, no cleanup and no
        // refresh happen.
        if (null == origDestFolder)
        {
            return;
        }

        new Thread()
        {
            public void run()
            {
                // Holding the singleton's monitor makes a second drop wait until this transfer has
                // finished, including its finalWrapup.
                synchronized (SendProcessing.this)
                {
                    // A local copy, because destFolder is redirected to the device temp folder for
                    // an OS install, while origDestFolder keeps the folder the user chose.
                    IPXFile destFolder = origDestFolder;

                    // check preconditions for success
                    if ((fileArray.length == 0) || badSrcDestRelationship(fileArray[0], destFolder))
                    {
                        // Leaving here passes a null dialog to finalWrapup because no dialog
                        // exists yet; the view is still refreshed.
                        finalWrapup(null, refreshable);
                        return;
                    }

                    // yesToAll suppresses further overwrite prompts. installingOS keeps the copy
                    // loop running for one extra install pass. duplicateSelectedFilesFolders marks
                    // a drop into the folder the items came from.
                    boolean yesToAll = false;
                    boolean installingOS = false;
                    boolean duplicateSelectedFilesFolders = false;
                    // Maps a destination folder path to the path of its renamed copy, so later
                    // files from that folder are redirected into the copy.
                    HashMap destFolderToCopyNameMap = new HashMap();

                    // local vars required for the threading to work
                    final IPXConnectApp app = PXConnectApp.getInstance();
                    IUserInfoAndPrompt infoAndPrompt = app.getUserInfoAndPrompt();

                    // A modal dialog with a 0 to 100 range. It starts indeterminate until the
                    // first status percentage arrives.
                    final ProgressDialog dlgProg =
                            new ProgressDialog(infoAndPrompt.getMainFrame(), true, 0, 100);
                    dlgProg.setIndeterminate(true);
                    dlgProg.setCancelable(true);

                    dlgProg.setImage(UIUtilities.createImageIcon("phx_xfer_animation.gif"));
                    dlgProg.setSize(400, 275);
                    // The dialog is shown on the event thread; being modal, setVisible blocks
                    // there, not in this worker.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            String title = ResourceManagement.getRes().getString(
                                    "SendFile.Progress.PrepPhase.Title");
                            dlgProg.setTitle(title);
                            dlgProg.setVisible(true);
                        }
                    });

                    // make sure dialog box has been put on screen
                    while (!dlgProg.isVisible())
                    {
                        // Polls every 100 ms until the dialog is really showing, so later updates
                        // and cancel checks apply to a visible dialog.
                        SendProcessing.sleep(100);
                    }

                    IPXFile currentDestFolder = null;
                    try
                    {
                        // expand any folders
                        Vector expandedFileVector = FileProcessingUtils.expandFoldersInFileArray(fileArray);
                        // From here on the expanded list, which includes the contents of dropped
                        // folders, is what gets checked and copied.
                        IPXFile[] expandedFileArray = (IPXFile[]) expandedFileVector.toArray(new IPXFile[expandedFileVector.size()]);

                        // check a bunch of rules
                        if (hierarchyRuleViolated(expandedFileArray, destFolder))
                            throw new DeviceHierarchyException();
                        if (fileTypeRuleViolated(expandedFileArray, destFolder))
                            throw new DeviceBadFileTypeException();
                        if (fileOSTypeRuleViolated(expandedFileArray, destFolder))
                            throw new FileOSTypeRuleException();
                        if (fileLocationRuleViolated(fileArray, destFolder))
                            throw new DeviceHierarchyException("Error.DeviceFileInTopFolder"); //$NON-NLS-1$

                        // test for duplicate folder or files
                        if (srcParentEqualsDest(expandedFileArray[0], destFolder))
                            duplicateSelectedFilesFolders = true;

                        // system specific: check if installing OS on PXDevice
                        if ((expandedFileArray.length == 1) && (destFolder.getDevice() instanceof PXDevice)
                                && (SupportedFileTypes.isOSType(expandedFileArray[0].getName())))
                        {

                            File file = new File(expandedFileArray[0].getFullPath());
                            if (!isDeviceReadyForInstallOS(file))
                            {
                                // This return still goes through the finally block, so cleanup and
                                // finalWrapup run and the dialog is hidden.
                                return;
                            }

                            String message = ResourceManagement.getRes().getString("SendFile.UpdateOSConsequence.Message"); //$NON-NLS-1$

                            // Any answer other than 0 from the yes/no prompt abandons the install,
                            // again through the finally block.
                            int rc = infoAndPrompt.displayYesNoPrompt(message);
                            if (0 != rc)
                                return;

                            // Set up an individual folder on the mobile device temp
                            // used for individual OS temp files
                            IPXFile temp = expandedFileArray[0].getDevice().getTempFolder();
                            File tempfolder = new File(temp.getFullPath());
							// Makes sure the host-side temp folder exists before the archive is
							// extracted into it.
							tempfolder.mkdirs();

                            // Reset Dest Folder to be Device temp folder
                            // since OS is being installed
                            destFolder = destFolder.getDevice().getTempFolder();

                            List fileList = JarExtractor.extractZipFileToTempFolder(file, tempfolder);

                            // The archive is replaced by its extracted files, wrapped as host
                            // files; numNodes below is taken from this new array.
                            expandedFileArray = new IPXFile[fileList.size()];
                            for (int i = 0; i < fileList.size(); i++)
                            {
                                file = (File) fileList.get(i);
                                expandedFileArray[i] = app.hostAsDevice().getFile(file.getAbsolutePath());
                            }

                            installingOS = true;
                        }

                        // copy files to target device
                        String srcParentFolder = null; // used with each file get relative loc
                        currentDestFolder = destFolder;
                        // The busy state set here is cleared in finalWrapup on the event thread.
                        MainFrame.busy(true);

                        // loop through all nodes that will be transferred
                        int numNodes = expandedFileArray.length;
                        boolean installOSOnThisLoop = false;
                        int nodes = 0;
                        // With installingOS set, the loop makes one extra pass when nodes equals
                        // numNodes. For example, with three extracted files, passes 0 to 2 copy
                        // files and pass 3 installs, after which installingOS is cleared and nodes
                        // ends at 4.
                        for ( ; (nodes < numNodes) || installingOS; nodes++)
                        {
                            if (nodes == numNodes)
                                installOSOnThisLoop = true;

                            final IPXFile file;

                            // The install pass takes the first extracted file only as its
                            // representative. The install itself uses the paths of all extracted
                            // files built further down.
                            file = installOSOnThisLoop ? expandedFileArray[0] : expandedFileArray[nodes];

                            if (srcParentFolder == null)
                            {
                                // Taken from the first item once, so every item's destination is
                                // computed relative to the same source parent, keeping the dropped
                                // tree's shape under the destination.
                                srcParentFolder = expandedFileArray[0].getParentPath();
                            }

                            // check if 'Cancel' was pushed
                            if (dlgProg.hasBeenCanceled())
                            {
                                break;
                            }

                            // set dest folder by removing parent src folder & concat remaining string
                            currentDestFolder = FileProcessingUtils.determineCurrentDestFolder(srcParentFolder, file, destFolder);

                            // check for copied and renamed folder
                            // if file is in a renamed folder, must put it in the renamed folder
                            Iterator it = destFolderToCopyNameMap.keySet().iterator();
                            String currentDestPath = currentDestFolder.getFullPath();
                            String newPath = null;
                            while (it.hasNext())
                            {
                                String unAlteredPath = (String) it.next();
                                // The path itself or one inside it matches. With a recorded
                                // rename from "/a/b" to "/a/c", a destination of "/a/b/d" becomes
                                // "/a/c/d", and "/a/bc" is left alone.
                                if (currentDestPath.equals(unAlteredPath) || currentDestPath.startsWith(
                                        unAlteredPath + currentDestFolder.getDevice().getSeparator()))
                                {
                                    newPath = (String) destFolderToCopyNameMap.get(unAlteredPath)
                                            + currentDestPath.substring(unAlteredPath.length());
                                    break;
                                }
                            }
                            if (null != newPath)
                            {
                                currentDestFolder = currentDestFolder.getDevice().getFile(newPath);
                            }

                            // display progress dialog
                            // assign variables that are 'final' since required with anon inner classes
                            final int theNodes = nodes;
                            // Captured now so the event-thread runnable shows this item's folder
                            // even after currentDestFolder changes.
                            final String currentDestFolderName = currentDestFolder.getDisplayName();
                            if (!installOSOnThisLoop)
                            {
                                final boolean finalInstallingOS = installingOS;
                                SwingUtilities.invokeLater(new Runnable()
                                {
                                    public void run()
                                    {
                                        String title = altProgTitle;
                                        if (null == title)
                                        {
                                            title = ResourceManagement.getRes().getString("SendFile.Progress.Title");
                                        }
                                        // The title pattern receives the one-based item number and
                                        // the total as its two arguments, so the third of five
                                        // items gets 3 and 5.
                                        title = MessageFormat.format(title, Integer.toString(theNodes + 1),
                                                Integer.toString(numNodes));

                                        dlgProg.setTitle(title);
                                        String message;
                                        if (finalInstallingOS)
                                        {
                                            message = ResourceManagement.getString("SendFile.OS.Progress.Message"); //$NON-NLS-1$

                                        } else
                                        {
                                            message =
                                                    ResourceManagement.getFormattedString("SendFile.Progress.Message",
                                                            new String[]
                                                            {
                                                                file.getDisplayName(),
                                                                file.getParentName(),
                                                                currentDestFolderName
                                                            });
                                        }
                                        dlgProg.setMessage(message);
                                        dlgProg.setProgress(0);
                                    }
                                });
                            } else
                            {
                                SwingUtilities.invokeLater(new Runnable()
                                {
                                    public void run()
                                    {
                                        String title = ResourceManagement.getRes().getString(
                                                "SendFile.Progress.InstallingOS.Title"); //$NON-NLS-1$

                                        String message = ResourceManagement.getRes().getString(
                                                "SendFile.Progress.InstallingOS.Message"); //$NON-NLS-1$

                                        dlgProg.setTitle(title);
                                        dlgProg.setMessage(message);
                                        dlgProg.setProgress(0);
                                    }
                                });
                            }

                            // test if file already present via querying
                            IPXFile fileOnTarget = currentDestFolder.getDevice().getFile(currentDestFolder.getFullPath(),
                                    file.getName());
                            boolean fileAlreadyPresent = fileOnTarget.doesExist();

                            // if file is a folder, then just make it if not present
                            if (file.isFolder())
                            {
                                // A folder copied into its own parent folder is compared with
                                // origDestFolder, the folder the user picked, and gets a uniquely
                                // named copy instead of being merged into itself.
                                if (srcParentEqualsDest(file, origDestFolder))
                                {
                                    IPXFile uniqueNameFolder = mkUniqueCopyFolder(ResourceManagement.getRes().getString(
                                            "DuplicateFileName.Prefix1"),
                                            ResourceManagement.getRes().getString("DuplicateFileName.Prefix2"),
                                            fileOnTarget);
                                    uniqueNameFolder.mkDir();
                                    // record folder rename so that other files in this folder placed in correct
                                    // folder
                                    destFolderToCopyNameMap.put(fileOnTarget.getFullPath(), uniqueNameFolder.getFullPath());
                                } else if (!fileAlreadyPresent)
                                {
                                    // Existing folders are reused silently; only missing ones are
                                    // created.
                                    fileOnTarget.mkDir();
                                }
                            } else // copy,overwrite, or skip file
                            {
                                // if file is already present then ask to overwrite; skip to next on 'No'
                                if (fileAlreadyPresent && !yesToAll && !installingOS && !duplicateSelectedFilesFolders)
                                {
                                    String message = ResourceManagement.getFormattedString(
                                            "SendFile.AlreadyPresent.Message", new String[]
                                        { file.getDisplayName() });

                                    int rc = infoAndPrompt.displayYesYesToAllNoCancelPrompt(message);
                                    // Code 1 (No) skips to the next item, 3 (Yes To All) copies
                                    // and stops further prompts, and 2 (Cancel) leaves the loop.
                                    // Any other code copies this one file.
                                    if (1 == rc) // No
                                        continue;
                                    else if (3 == rc) // Yes To All
                                        yesToAll = true;
                                    else if (2 == rc) // Cancel
                                        break; // force exiting loop

                                }

                                // copy the file over -- OS is just copied to the temp folder since we still need it
                                // to install later. All other files will be copied to the target folder and tree.
                                final boolean finalFileAlreadyPresent = fileAlreadyPresent;
                                final IPXFile theCurrentDestFolder = currentDestFolder;

                                try
                                {
                                    // invokeAndWait makes the cancel button state current before
                                    // the copy starts. Cancel is offered only for a new file
                                    // moving between two different devices, so an overwrite or a
                                    // same-device copy cannot be interrupted part-way.
                                    SwingUtilities.invokeAndWait(new Runnable()
                                    {
                                        public void run()
                                        {
                                            dlgProg.enableCancelButton(!finalFileAlreadyPresent
                                                    && (file.getDevice() != theCurrentDestFolder.getDevice()));
                                        }
                                    });
                                } catch (InterruptedException e)
                                {
                                } catch (InvocationTargetException e)
                                {
                                }

                                // create a status to display file xfer progress status
                                final PXStatus status = new PXStatus();

                                // The copy or install runs on its own thread, so this worker stays
                                // free to poll the status and react to Cancel.
                                if (!installOSOnThisLoop)
                                {
                                    new Thread()
                                    {
                                        public void run()
                                        {
                                            app.copyFile(file, theCurrentDestFolder, status);
                                        }
                                    }.start();
                                } else
                                {
                                    // Create a file path array
                                    String[] file_path_array = new String[expandedFileArray.length];
                                    String folder_path = currentDestFolder.getFullPath();
                                    for (int i = 0; i < expandedFileArray.length; i++)
                                    {
                                        file_path_array[i] = folder_path + theCurrentDestFolder.getDevice().getSeparator()
                                                + expandedFileArray[i].getName();
                                    }

                                    new Thread()
                                    {
                                        public void run()
                                        {
                                            app.installOS(file_path_array, status);
                                        }
                                    }.start();
                                    // Cleared at once, so the for loop ends after this install
                                    // pass whatever its outcome.
                                    installingOS = false;
                                }

                                // loop copying updating the status
                                while (status.inProgress())
                                {
                                    if (dlgProg.hasBeenCanceled())
                                    {
                                        // Clearing the flag as well ensures the extra install pass
                                        // cannot start after a cancel.
                                        installingOS = false; // if progress canceled, force out of loop
                                        status.cancel();
                                    }
                                    SwingUtilities.invokeLater(new Runnable()
                                    {
                                        public void run()
                                        {
                                            // Each 25 ms poll posts the current percentage and
                                            // switches the dialog to determinate mode.
                                            dlgProg.setProgress(status.progressPercentage());
                                            dlgProg.setIndeterminate(false);
                                        }
                                    });
                                    SendProcessing.sleep(25); // sleep so not looping too tight (...which it will)
                                }

                                if (status.errorOccured())
                                {
                                    // The status error is a resource key that is turned into the
                                    // message shown. An error or a cancel stops the whole
                                    // transfer, so later items are not attempted.
                                    infoAndPrompt.displayError(ResourceManagement.getRes().getString(status.getError()));
                                    break; // force exiting loop
                                } else if (status.hasBeenCancelled())
                                {
                                    infoAndPrompt.displayError(ResourceManagement.getRes().getString(
                                            "Error.OperationCancelled")); //$NON-NLS-1$
                                    break; // force exiting loop
                                } else
                                {
                                    if (installOSOnThisLoop)
                                    {
                                        infoAndPrompt.displayInfo(ResourceManagement.getRes().getString(
                                                "SendFile.UpdateOSSuccessful.Message")); //$NON-NLS-1$ 

                                    } else
                                    {

                                        // One last progress update after completion, so the bar
                                        // shows the final percentage before the next item resets
                                        // it to 0.
                                        SwingUtilities.invokeLater(new Runnable()
                                        {
                                            public void run()
                                            {
                                                dlgProg.setProgress(status.progressPercentage());
                                                dlgProg.setIndeterminate(false);
                                            }
                                        });
                                        SendProcessing.sleep(1); // sleep so not looping too tight (...which it will)
                                    }
                                }
                            } // end else
                        } // end for loop on file copy transfers

                        // do a post processing if successful
                        if (null != runOnSuccessfulCompletion)
                        {
                            // nodes reaches numNodes only when no regular file left the loop by
                            // break. A No-cancel, a dialog cancel or an error before the last file
                            // skips this callback. After an OS install, nodes ends at numNodes +
                            // 1, and a failed or cancelled install pass leaves it at numNodes.
                            if (nodes >= numNodes + (installOSOnThisLoop ? 1 : 0))
                            {
                                runOnSuccessfulCompletion.run();
                            }
                        }

                    } catch (IOException e)
                    {
                        // A host I/O failure shows one fixed message and ends the transfer;
                        // cleanup and wrap-up still run in finally.
                        installingOS = false;
                        infoAndPrompt.displayError(ResourceManagement.getRes().getString(
                                "Error.DeviceFileXfer.HostIOFailed"));
                        return;
                    } catch (DeviceException e)
                    {
                        installingOS = false;
                        // A DeviceException's message is used as a resource key, as with the key
                        // passed to DeviceHierarchyException above.
                        infoAndPrompt.displayError(ResourceManagement.getRes().getString(e.getMessage()));
                        return;
                    } finally
                    {
                        // perform cleanup
                        if (null != runCleanup)
                        {
                            // Cleanup runs before finalWrapup, so it runs while this worker still
                            // holds the instance monitor.
                            runCleanup.run();
                        }

                        finalWrapup(dlgProg, refreshable);
                    }

                } // end of synchronized block
            } // end of run()
        }.start();
    }

    /**
     * Hides the dialog if there is one, updates the application status, refreshes the view and
     * clears the busy state, all on the event thread. It then calls notify, which needs the
     * instance monitor; the transfer worker calls it while holding that monitor.
     */
    protected void finalWrapup(final ProgressDialog dlgProg, final IRefreshable refreshable)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (null != dlgProg)
                {
                    dlgProg.setVisible(false);
                }
                PXConnectApp.getInstance().updateStatus();

                if (null != refreshable)
                {
                    refreshable.refresh();
                }

                MainFrame.busy(false);
            }
        });

        notify();
    }

    /**
     * Finds a free name for a copy of folder in its own parent. The first try is "P1 P2 Name" and
     * later tries are "P1 (2) P2 Name", "P1 (3) P2 Name" and so on, where P1 and P2 are the
     * prefixes. It returns the first name that does not exist, and null if all 998 tries are
     * taken.
     */
    protected IPXFile mkUniqueCopyFolder(String prefix1, String prefix2, IPXFile folder) throws DeviceException
    {
        IPXFile file = null;
        // The loop ends at the first free name, or once num reaches 999, so the last name tried
        // uses 998.
        for (int num = 1; (null == file) && (num < 999); ++num)
        {
            if (num == 1)
            {
                file = folder.getDevice().getFile(folder.getParentPath(), prefix1 + " " + prefix2 + " " + folder.getDisplayName());
            } else
            {
                file = folder.getDevice().getFile(folder.getParentPath(),
                        prefix1 + " (" + num + ") " + prefix2 + " " + folder.getDisplayName());
            }

            if (file.doesExist())
            {
                file = null;
            }
        }
        return file;
    }

    /**
     * This method checks whether the parent path of the source file is the same as the full path of the
     * destination folder.
     *
     * @param srcFile
     * @param destFolder
     * @return
     */
    protected boolean srcParentEqualsDest(IPXFile srcFile, IPXFile destFolder)
    {
        // A plain string comparison of paths, so any difference in separators or case makes the
        // paths count as different.
        if (srcFile.getParentPath().equals(destFolder.getFullPath()))
        {
            return true;
        }
        return false;
    }

    /**
     * Returns true when a folder would be dropped onto itself or a folder inside it on the same
     * device. Files, sources on other devices and a null source or destination count as fine, and
     * a DeviceException also gives false.
     */
    protected boolean badSrcDestRelationship(IPXFile srcFile, IPXFile destFolder)
    {
        boolean badRelationship = false;
        try
        {
            if (destFolder != null)
            {
                if (srcFile != null)
                {
                    // check to see if dropping onto a folder path within itself
                    if (srcFile.getDevice() == destFolder.getDevice())
                    {
                        if (srcFile.isFolder())
                        {
                            String srcPath = srcFile.getFullPath();
                            String destPath = destFolder.getFullPath();
                            // The separator is appended so only real descendants match. With
                            // source "/a/b", the destinations "/a/b" and "/a/b/c" are rejected,
                            // and "/a/bc" is allowed.
                            if (destPath.equals(srcPath) || destPath.startsWith(srcPath + srcFile.getDevice().getSeparator()))
                            {
                                badRelationship = true;
                            }
                        }
                    }
                }
            }
        } catch (DeviceException e)
        {
            // SinkErr
        }
        return badRelationship;
    }

    /**
     * Limits how deep the items may reach below the first item's parent when the target is a
     * PXDevice. One folder level is allowed at the device root and none elsewhere, and a file may
     * sit one level further down than a folder.
     */
    protected boolean hierarchyRuleViolated(IPXFile[] srcFileArray, IPXFile destFolder) throws DeviceException
    {
        boolean ruleViolated = false;
        // Non-PXDevice targets are not limited; an empty or null array also passes.
        if ((srcFileArray != null) && (srcFileArray.length >= 1) && destFolder.getDevice() instanceof PXDevice)
        {
            PXDevice device = (PXDevice) destFolder.getDevice();
            IPXFile root = device.getRoot();
            IPXFile srcParent = srcFileArray[0].getDevice().getFile(srcFileArray[0].getParentPath());
            int srcParentPathLevels = srcParent.getHierarchy().length;
            int folderLevelsAllowed;

            // one folder level is allowed only if dest folder is root
            if (root == destFolder)
            {
                folderLevelsAllowed = 1;
            } else
            {
                folderLevelsAllowed = 0;
            }

            // verify all dragged files/folders
            IPXFile srcFile = null;
            for (int i = 0; (i < srcFileArray.length) && !ruleViolated; i++)
            {
                srcFile = srcFileArray[i];
                int addOne = srcFile.isFolder() ? 0 : 1;

                // verify hierarch level is short enough
                if ((srcFile.getHierarchy().length - srcParentPathLevels) > (folderLevelsAllowed + addOne))
                    ruleViolated = true;
            }
        }

        return ruleViolated;
    }

    /**
     * Rejects document-type files dropped straight onto the root of a PXDevice. Drops into other
     * folders, folders themselves and non-document files pass.
     */
    protected boolean fileLocationRuleViolated(IPXFile[] srcFileArray, IPXFile destFolder) throws DeviceException
    {
        boolean ruleViolated = false;
        if ((srcFileArray != null) && (srcFileArray.length >= 1) && destFolder.getDevice() instanceof PXDevice)
        {
            PXDevice device = (PXDevice) destFolder.getDevice();
            IPXFile root = device.getRoot();

            // document files are not allowed directly in the root folder
            if (root == destFolder)
            {
                IPXFile srcFile = null;
                for (int i = 0; (i < srcFileArray.length) && !ruleViolated; i++)
                {
                    srcFile = srcFileArray[i];
                    if (srcFile.isFile() && SupportedFileTypes.isDocumentFileType(srcFileArray[i].getName()))
                    {
                        ruleViolated = true;
                    }
                }
            }
        }
        return ruleViolated;
    }

    /**
     * On a PXDevice target, fails as soon as any file's name is not a transferable type. Folders
     * are never checked.
     */
    protected boolean fileTypeRuleViolated(IPXFile[] fileArray, IPXFile destFolder) throws DeviceException
    {
        boolean ruleViolated = false;
        if (destFolder.getDevice() instanceof PXDevice)
        {

            for (int i = 0; (i < fileArray.length) && !ruleViolated; i++)
            {
                if (fileArray[i].isFile() && !SupportedFileTypes.isFileTypeTransferable(fileArray[i].getName()))
                {
                    ruleViolated = true;
                }
            }
        }

        return ruleViolated;
    }

    /**
     * This method checks that nothing else is being drop along with an OS jar file. If user tries to do that, it should
     * not be allowed.
     *
     * @param fileArray
     * @param destFolder
     * @return
     * @throws DeviceException
     */
    protected boolean fileOSTypeRuleViolated(IPXFile[] fileArray, IPXFile destFolder) throws DeviceException
    {
        boolean ruleViolated = false;
        if (destFolder.getDevice() instanceof PXDevice)
        {

            for (int i = 0; (i < fileArray.length) && !ruleViolated; i++)
            {
                // OS type file can only be dropped by itself.
                if (fileArray[i].isFile() && SupportedFileTypes.isOSType(fileArray[i].getName())
                        && (fileArray.length > 1))
                {
                    ruleViolated = true;
                }
            }
        }

        return ruleViolated;
    }

    /**
     * Sleeps for the given milliseconds. An interrupt just ends the sleep early, and the caller's
     * polling loop goes on.
     */
    protected static void sleep(long msecs)
    {
        try
        {
            Thread.sleep(msecs);
        } catch (InterruptedException e)
        {
            // do nothing -- wake up called
        }
    }

    /**
     * This method checks if the device is ready to install new OS version.
     *
     * @param osFile The OS file chosen
     * @return True if it is okay to install new OS version. False otherwise.
     */
    protected boolean isDeviceReadyForInstallOS(File osFile)
    {
        boolean readyToInstall = true;
        IUserInfoAndPrompt infoAndPrompt = PXConnectApp.getInstance().getUserInfoAndPrompt();
        DeviceInfo devInfo = new DeviceInfo();
        File manifest = null;
        final PXStatus status = new PXStatus();

        try
        {
            IPXFile destFolder = PXConnectApp.getInstance().connectedDevice().getTempFolder();

            IPXFile osIPXFile = new PXHostFile(osFile);

            // Set up an individual folder on the mobile device temp
            // used for individual OS temp files
            IPXFile temp = osIPXFile.getDevice().getTempFolder();
            File tempfolder = new File(temp.getFullPath());
			tempfolder.mkdirs();

            // Extract the manifest file from the zipped jar file
            manifest = JarExtractor.getManifestInZipFile(osFile, tempfolder);
            if (manifest == null)
            {
                // Fail to get the manifest file which is not a good sign.
                infoAndPrompt.displayError(ResourceManagement.getRes()
                        .getString("Error.DeviceInstallOS.BadFile"));
                return false;
            }

            final IPXFile manifestIPXFile = new PXHostFile(manifest);

            // copy over the manifest file
            new Thread()
            {
                public void run()
                {
                    // The copy runs on a separate thread while this method polls status every 25
                    // ms, so the method blocks until the copy ends.
                    PXConnectApp.getInstance().copyFile(manifestIPXFile, destFolder, status);
                }
            }.start();

            // Wait until finish.
            while (status.inProgress())
            {
                try
                {
                    Thread.sleep(25);
                } catch (InterruptedException e)
                {
                }
            }
        } catch (DeviceException e)
        {
            infoAndPrompt.displayError(ResourceManagement.getRes().getString(e.getMessage()));
            return false;
        } finally
        {
            if ((manifest != null) && (manifest.exists()))
            {
                // The extracted manifest is deleted locally on every path out of the try block,
                // whether the copy succeeded or not.
                manifest.delete();
            }
        }

        // The same status object is passed on to the device-info query; its error state after this
        // call decides the outcome.
        PXConnectApp.getInstance().getDeviceInfo(devInfo, status);

        if (status.errorOccured())
        {
            infoAndPrompt.displayError(ResourceManagement.getRes().getString(status.getError()));
            readyToInstall = false;
        } else if (!devInfo.isInstallOSReady())
        {
            // device not ready for OS install; why?
            devInfo.getInstallOSError(status);
            if (status.errorOccured())
            {
                if (status.getError().equals("Error.DeviceInstallOS.DiskFull"))
                //$NON-NLS-1$
                {
                    long deficit = devInfo.getOSInstallationSpaceDeficitKB();
                    Object[] msgArgs =
                        { new Long(deficit) };
                    String msg = ResourceManagement.getFormattedString(
                            "Error.DeviceInstallOS.DiskFull", msgArgs); //$NON-NLS-1$
                    infoAndPrompt.displayError(msg);
                } else
                {
                    infoAndPrompt.displayError(ResourceManagement.getRes().getString(status.getError()));
                }
                readyToInstall = false;
            }
        }
        return readyToInstall;
    }

}
