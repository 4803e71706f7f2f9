package com.ti.eps.pxconnect.gui.actionSupport;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.util.UIUtilities;
import com.ti.eps.pxconnect.util.ResourceManagement;
import com.ti.eps.pxconnect.util.TIAppResources;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * Base of the application's commands. Its texts come from the bundle under
 * "Action.&lt;actionId&gt;.": Name and ShortDescription always, and Mnemonic, Accelerator
 * (a KeyStroke string) and Icon (an image file name) where the bundle has them.
 */
public abstract class ACAction extends AbstractAction {

    protected MainFrame parentFrame = null;

    public ACAction(String actionId, MainFrame parentFrame) {
        this.parentFrame = parentFrame;
        TIAppResources res = ResourceManagement.getRes();
        String prefix = "Action." + actionId + ".";
        putValue(NAME, res.getString(prefix + "Name"));
        putValue(SHORT_DESCRIPTION, res.getString(prefix + "ShortDescription"));
        String mnemonic = res.getString(prefix + "Mnemonic", null);
        if (mnemonic != null && mnemonic.length() > 0) {
            putValue(MNEMONIC_KEY, Integer.valueOf(KeyEvent.getExtendedKeyCodeForChar(mnemonic.charAt(0))));
        }
        String accelerator = res.getString(prefix + "Accelerator", null);
        if (accelerator != null) {
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(accelerator));
        }
        String icon = res.getString(prefix + "Icon", null);
        if (icon != null) {
            putValue(SMALL_ICON, UIUtilities.createImageIcon(icon));
        }
    }

    public void actionPerformed(ActionEvent e) {
        action(e);
    }

    /** What the command does. */
    public abstract void action(ActionEvent e);
}
