package com.ti.eps.pxconnect.gui.screenCapture;

import javax.swing.DefaultListModel;

/**
 * The list of a ScreenShotWindow's shots, in the order they were taken.
 */
public class TIScreenShotListModel extends DefaultListModel<ScreenShot> {

	public void removeAll() {
		removeAllElements();
	}
}
