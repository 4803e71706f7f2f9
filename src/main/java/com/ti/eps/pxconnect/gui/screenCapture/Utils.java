package com.ti.eps.pxconnect.gui.screenCapture;

import java.io.File;

public class Utils {

	/**
	 * Returns the file name's extension in lower case without the dot, or null when it has none.
	 * Example: "Shot.PNG" gives "png"; "shot", ".png" and "shot." give null.
	 */
	public static String getExtension(File f) {
		String s = f.getName();
		int i = s.lastIndexOf('.');
		if (i > 0 && i < s.length() - 1)
			return s.substring(i + 1).toLowerCase();
		return null;
	}
}
