package com.ti.eps.pxconnect.gui.backupAndRestore;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Holds the name of the file to back up to.
 */
public class BackupPane extends JPanel {

    private JTextField mFileChooserTextField = new JTextField(30);

    public BackupPane() {
        add(mFileChooserTextField);
    }

    public JTextField getFileChooserTextField() {
        return mFileChooserTextField;
    }
}
