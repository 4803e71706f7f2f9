package com.ti.eps.pxconnect.gui.actionSupport;

import javax.swing.JMenuItem;

/**
 * A menu item driven by an ACAction; the action's icon is shown only when showIcon is true.
 */
public class ACMenuItem extends JMenuItem {

    public ACMenuItem(ACAction action, boolean showIcon) {
        super(action);
        if (!showIcon) {
            setIcon(null);
        }
    }
}
