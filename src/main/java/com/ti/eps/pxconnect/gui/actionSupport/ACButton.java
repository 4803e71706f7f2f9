package com.ti.eps.pxconnect.gui.actionSupport;

import javax.swing.JButton;

/**
 * A button driven by an ACAction: its icon where the action has one, else its name.
 */
public class ACButton extends JButton {

    public ACButton(ACAction action) {
        super(action);
        setHideActionText(action.getValue(ACAction.SMALL_ICON) != null);
    }
}
