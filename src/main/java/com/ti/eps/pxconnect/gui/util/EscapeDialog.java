/*
 * Binds the Escape key on a dialog's root pane to an action that hides the dialog.
 */
package com.ti.eps.pxconnect.gui.util;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * A dialog that the Escape key hides, as its close button does.
 */
public class EscapeDialog extends JDialog {

    public EscapeDialog(Frame owner) {
        super(owner);
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component inside the dialog has
        // focus.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "escape");
        getRootPane().getActionMap().put("escape", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Hides without disposing, so the same dialog can be shown again.
                setVisible(false);
            }
        });
    }
}
