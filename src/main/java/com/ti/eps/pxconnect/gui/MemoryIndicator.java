package com.ti.eps.pxconnect.gui;

import com.ti.eps.pxconnect.util.ResourceManagement;

import java.awt.Dimension;

import javax.swing.JProgressBar;

/**
 * A bar showing the memory in use on the device out of its total, in KB: green, yellow above
 * three quarters full, red above nine tenths.
 */
public class MemoryIndicator extends JProgressBar implements GUIConstants {

    public MemoryIndicator() {
        setStringPainted(true);
        // Nothing is known until a device reports its memory.
        setMaximum(0);
        setPreferredSize(new Dimension(160, 16));
        setMaximumSize(getPreferredSize());
        update();
    }

    public void setTotalMem(int memInKByte) {
        setMaximum(memInKByte);
        update();
    }

    public void setMemInUse(int memInKByte) {
        setValue(memInKByte);
        update();
    }

    private void update() {
        double used = getPercentComplete();
        setForeground(used > 0.9 ? INDICATOR_RED : used > 0.75 ? INDICATOR_YELLOW : INDICATOR_GREEN);
        setString(ResourceManagement.getFormattedString("ConnectionStatus.MemoryInUse",
                new Object[] { Integer.valueOf(getValue()), Integer.valueOf(getMaximum()) }));
    }
}
