package com.ti.eps.util;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;

/**
 * Boxes that surround a component with an empty margin.
 */
public class MarginBox {

    /**
     * @return a box holding comp with margin pixels on every side
     */
    public static Box createMarginBox(Component comp, int margin) {
        Box box = createHMarginBox(comp, margin);
        box.setBorder(BorderFactory.createEmptyBorder(margin, margin, margin, margin));
        return box;
    }

    /**
     * @return a box holding comp with margin pixels on its left and right
     */
    public static Box createHMarginBox(Component comp, int margin) {
        Box box = Box.createHorizontalBox();
        box.setBorder(BorderFactory.createEmptyBorder(0, margin, 0, margin));
        box.add(comp);
        return box;
    }
}
