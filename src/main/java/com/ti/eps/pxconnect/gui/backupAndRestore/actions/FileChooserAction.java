/*
 * A Swing action lets the user pick a backup file. In save mode it writes the chosen path into a
 * BackupPane's text field; in open mode it adds the path to a RestorePane's combo box. The mode is
 * fixed at construction and also picks the action id suffix. Both modes limit the chooser to
 * single files of the backup type. Each mode remembers, in a static field shared by all instances,
 * the parent directory of its last approved pick, so the next dialog opens there.
 */
package com.ti.eps.pxconnect.gui.backupAndRestore.actions;

import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.backupAndRestore.BackupPane;
import com.ti.eps.pxconnect.gui.backupAndRestore.RestorePane;
import com.ti.eps.pxconnect.gui.deviceExplorer.SupportedFileTypes;
import com.ti.eps.pxconnect.util.PlatformManagement;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.TIFileChooser;

import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

public class FileChooserAction
        extends ACAction {

    protected static final String ACTIONID = "FileChoosing";

    /**
     * Taken from the application's main frame rather than from the constructor's parentFrame
     * argument, which is only passed to the superclass.
     */
    MainFrame mParentFrame = null;

    boolean is_save = false;
    JPanel parent_panel = null;
    /**
     * Static, so every instance shares it; both directories start at the platform's documents
     * folder and change only on an approved selection.
     */
    protected static String lastBrowsedBackupDir = PlatformManagement.getDocumentsFolder();
    protected static String lastBrowsedRestoreDir = PlatformManagement.getDocumentsFolder();

    public FileChooserAction( MainFrame parentFrame, JPanel parentPanel, boolean isSave ) {
        // The id gets a suffix for the mode, giving "FileChoosingBackup" for save and
        // "FileChoosingRestore" for open.
        super(ACTIONID+(isSave?"Backup":"Restore"), parentFrame);
        mParentFrame = (MainFrame) PXConnectApp.getInstance().getUserInfoAndPrompt().getMainFrame();
        is_save = isSave;
        parent_panel = parentPanel;
    }

    /**
     * @see com.ti.eps.pxconnect.gui.actionSupport.ACAction#action(java.awt.event.ActionEvent)
     */
    @Override
    @SuppressWarnings("boxing")
    public void action( final ActionEvent e ) {
        // Save dialog for backup, open dialog for restore
        if (is_save) {
            TIFileChooser fileChooser = new TIFileChooser( lastBrowsedBackupDir, TIFileChooser.SAVE_DIALOG, PlatformManagement.isMac() );
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fileChooser.setMultiSelectionEnabled(false);
            fileChooser.addFilter( SupportedFileTypes.backupExt, ResourceManagement.getRes().getString("Backup.Type.Description") );
            // With the accept-all filter turned off, the backup type filter is the only choice
            // offered.
            fileChooser.setAcceptAllFileFilterUsed(false);

            // If the panel is not a BackupPane, the action returns without showing the dialog,
            // even though the chooser has already been set up.
            if (!(parent_panel instanceof BackupPane)) {
                return;
            }

            BackupPane bp = (BackupPane)parent_panel;

            fileChooser.setDialogTitle(ResourceManagement.getRes().getString("Backup.Dialog.Title"));
            int returnCode = fileChooser.showDialog( PXConnectApp.getInstance().getUserInfoAndPrompt().getMainFrame());

            // Only APPROVE_OPTION takes the selection. Otherwise the field and the remembered
            // directory stay unchanged.
            if (returnCode == JFileChooser.APPROVE_OPTION) {
                bp.getFileChooserTextField().setText(fileChooser.getSelectedFile().getAbsolutePath());
                // The parent of the selected file is stored, so choosing /data/backups/b1 makes
                // the next save dialog open in /data/backups.
                lastBrowsedBackupDir = fileChooser.getSelectedFile().getParent();
            }
        }
        else  {
            TIFileChooser fileChooser = new TIFileChooser( lastBrowsedRestoreDir, TIFileChooser.OPEN_DIALOG, PlatformManagement.isMac() );
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fileChooser.setMultiSelectionEnabled(false);
            fileChooser.addFilter( SupportedFileTypes.backupExt, ResourceManagement.getRes().getString("Backup.Type.Description") );
            fileChooser.setAcceptAllFileFilterUsed(false);

            // The same guard applies in open mode: any panel other than a RestorePane ends the
            // action silently.
            if (!(parent_panel instanceof RestorePane )) {
               return;
            }
            
            RestorePane rp = (RestorePane) parent_panel;
            
            fileChooser.setDialogTitle(ResourceManagement.getRes().getString("Restore.Dialog.Title"));
            int returnCode = fileChooser.showDialog( PXConnectApp.getInstance().getUserInfoAndPrompt().getMainFrame());
         
             if (returnCode == JFileChooser.APPROVE_OPTION) {
                 
                 // The path is added to the combo box instead of replacing text; on cancel the
                 // combo box and the remembered directory stay as they were.
                 rp.addItemToFileChooserComboBox(fileChooser.getSelectedFile().getAbsolutePath());
                 lastBrowsedRestoreDir = fileChooser.getSelectedFile().getParent();
             }
        } // if/else (is save?)
    } // action()
    
} // FileChooserAction
