package com.ti.eps.pxconnect.util;

import javax.swing.JPopupMenu;

/**
 * The application's context (right-click) menu; its owner fills it with menu items.
 */
public class TIContextMenu extends JPopupMenu {
}
