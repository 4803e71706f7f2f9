package com.ti.eps.pxconnect.gui;

import java.awt.Color;

/**
 * An interface which encapsulates the GUI constants used by the application.
 */
public interface GUIConstants {

	// *************************************************************************
	// **************************** Constants **********************************
	// *************************************************************************

	// The RGB value for light gray
	public static final Color LIGHTER_GRAY = new Color(215, 215, 215);

	/** The red color for indicators. */
	public static final Color INDICATOR_RED = new Color(202, 48, 48);

	/** The yellow color for indicators. */
	public static final Color INDICATOR_YELLOW = new Color(240, 242, 32);

	/** The green color for indicators. */
	public static final Color INDICATOR_GREEN = new Color(3, 172, 3);
}
