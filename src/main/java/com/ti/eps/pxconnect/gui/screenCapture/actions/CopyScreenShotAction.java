/*
 * Action that puts the image of the window's selected shot on the system clipboard.
 */
package com.ti.eps.pxconnect.gui.screenCapture.actions;

import com.ti.eps.pxconnect.gui.MainFrame;
import com.ti.eps.pxconnect.gui.actionSupport.ACAction;
import com.ti.eps.pxconnect.gui.screenCapture.ImageSelection;
import com.ti.eps.pxconnect.gui.screenCapture.ScreenShotWindow;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

/**
 * User copies the selected screen capture, as shown with its zoom and border, to the clipboard.
 */
public class CopyScreenShotAction extends ACAction {

	protected final static String ACTIONID = "CopyScreenShot";

	private ScreenShotWindow mScreenShotWindow;

	public CopyScreenShotAction(ScreenShotWindow screenShotWindow) {
		super(ACTIONID, (MainFrame) screenShotWindow.mMainFrame);
		mScreenShotWindow = screenShotWindow;
	}

	@Override
	public void action(ActionEvent e) {
		// Takes the image from whichever shot the window currently reports as selected, so the
		// selection must be set before this runs.
		ImageSelection imageSelection =
				new ImageSelection(mScreenShotWindow.getSelectedScreenShot().getScreenShot());
		// The selection is passed as both contents and owner, so its lostOwnership is called when
		// another copy replaces it.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(imageSelection, imageSelection);
	}
}
