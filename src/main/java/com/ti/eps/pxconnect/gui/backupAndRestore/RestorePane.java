package com.ti.eps.pxconnect.gui.backupAndRestore;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Holds the backup files to restore from; the last one added is selected.
 */
public class RestorePane extends JPanel {

    private JComboBox mFileChooserComboBox = new JComboBox();

    public RestorePane() {
        add(mFileChooserComboBox);
    }

    public JComboBox getFileChooserComboBox() {
        return mFileChooserComboBox;
    }

    public void addItemToFileChooserComboBox(String item) {
        mFileChooserComboBox.addItem(item);
        mFileChooserComboBox.setSelectedItem(item);
    }
}
