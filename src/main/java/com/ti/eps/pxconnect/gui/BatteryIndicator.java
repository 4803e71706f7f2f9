package com.ti.eps.pxconnect.gui;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A small battery drawn filled to the device's battery level (in percent): green, yellow when
 * low, red when nearly empty, and an empty gray outline when the level is unknown.
 */
public class BatteryIndicator extends JComponent implements GUIConstants {

    /** The level shown when there is no device to ask. */
    public static final int BATTERY_UNKNOWN = -1;

    private int mLevel = BATTERY_UNKNOWN;

    public BatteryIndicator() {
        setPreferredSize(new Dimension(30, 14));
    }

    public void setLevel(int level) {
        mLevel = level;
        repaint();
    }

    protected void paintComponent(Graphics g) {
        int w = getWidth() - 4;
        int h = getHeight() - 1;
        g.setColor(LIGHTER_GRAY);
        g.drawRect(0, 0, w, h);
        g.fillRect(w, h / 3, 3, h / 3 + 1);
        if (mLevel == BATTERY_UNKNOWN) {
            return;
        }
        g.setColor(mLevel <= 10 ? INDICATOR_RED : mLevel <= 25 ? INDICATOR_YELLOW : INDICATOR_GREEN);
        g.fillRect(2, 2, (w - 3) * Math.min(mLevel, 100) / 100, h - 3);
    }
}
