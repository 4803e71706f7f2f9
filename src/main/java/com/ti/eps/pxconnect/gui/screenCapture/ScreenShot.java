package com.ti.eps.pxconnect.gui.screenCapture;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;

/**
 * A CalcScreen listed in a ScreenShotWindow. A click selects it and reports to the window through
 * the window's TIActionSources; a selected shot is outlined in the selection colour.
 */
public class ScreenShot extends CalcScreen {

	/** The window that lists this shot, set by setSingleScreenCapture. */
	private ScreenShotWindow mScreenShotWindow = null;

	public ScreenShot(BufferedImage bi) {
		super(bi);
		// A label would show its parent's popup itself and swallow the press, so a right-click
		// could not select the shot. mousePressed selects it, then shows the menu.
		setInheritsPopupMenu(false);
	}

	/**
	 * Joins the window: the shot then hears other shots being selected, which clears its own
	 * selection, and shift ranges changing.
	 */
	public void setSingleScreenCapture(ScreenShotWindow window) {
		mScreenShotWindow = window;
		window.selectedScreenShotSource.addActionListener(this);
		window.shiftSelectedScreenShotSourceForScreenShot.addActionListener(this);
	}

	/**
	 * Makes this the window's selected shot. Every other shot and the window hear "Selected Screen
	 * Shot", so the others drop their selection and the window moves its index here.
	 */
	public void selected() {
		f_selected = true;
		displayScreen();
		mScreenShotWindow.setSelectedScreenShot(this);
		mScreenShotWindow.selectedScreenShotSource.fireActionPerformed(new ActionEvent(this, 0,
				"Selected Screen Shot"));
	}

	public void addBorder() {
		setBorderColor(Color.black);
	}

	/** The border stays one pixel wide but is drawn white, as the window's noBorder does. */
	public void noBorder() {
		setBorderColor(Color.white);
	}

	/** Renders as CalcScreen does, with the selection colour around a selected shot. */
	@Override
	public void displayScreen() {
		super.displayScreen();
		if (f_selected)
			setBorder(BorderFactory.createLineBorder(m_selectedColor));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// After a shift-click the window re-fires this to every shot: those in the range are
		// selected and the rest are not.
		if ("Shift Selected Screen Shot For ScreenShot".equals(e.getActionCommand())) {
			f_selected = mScreenShotWindow.isScreenShotInSelectedRange(this);
			displayScreen();
		} else
			super.actionPerformed(e);
	}

	/**
	 * A plain click selects only this shot, ctrl-click toggles it and shift-click selects the range
	 * from the window's current shot to this one. A right-click also shows the window's context
	 * menu.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		// A right-click on a selected shot keeps the selection that the context menu acts on.
		if (!SwingUtilities.isRightMouseButton(e) || !f_selected) {
			if (e.isShiftDown()) {
				mScreenShotWindow.shiftSelectedScreenShotSourceForCaptureWnd
						.fireActionPerformed(new ActionEvent(this, 0,
								"Shift Selected Screen Shot For Capture Wnd"));
			} else if (e.isControlDown()) {
				f_selected = !f_selected;
				displayScreen();
				if (f_selected)
					mScreenShotWindow.setSelectedScreenShot(this);
				mScreenShotWindow.ctrlSelectedScreenShotSourceForCaptureWnd
						.fireActionPerformed(new ActionEvent(this, 0,
								"Ctrl Selected Screen Shot For Capture Wnd"));
			} else
				selected();
		}
		showContextMenu(e);
	}

	/** Some platforms signal the context menu on release rather than on press. */
	@Override
	public void mouseReleased(MouseEvent e) {
		showContextMenu(e);
	}

	/** Shows the window's context menu, which is set on the pane holding the shot. */
	private void showContextMenu(MouseEvent e) {
		if (e.isPopupTrigger())
			mScreenShotWindow.getscreenShotPane().getComponentPopupMenu().show(this, e.getX(),
					e.getY());
	}
}
