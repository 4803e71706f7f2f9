package com.ti.eps.pxconnect.gui;

import javax.swing.JMenuBar;

/**
 * A tab that puts its own items into the main frame's menus while it is selected.
 */
public interface IMenuItemProvider {

    void addMenuItems(JMenuBar menuBar);

    void removeMenuItems(JMenuBar menuBar);
}
