package com.ti.eps.pxconnect.gui.screenCapture;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter for one image type: "gif", "png", "jpg" or "jpeg" (both accept either
 * extension), "tif" or "tiff" (likewise). Folders are always accepted so they can be browsed.
 */
public class ImageFilter extends FileFilter {

	private String mType;

	public ImageFilter(String type) {
		mType = type;
	}

	/** Accepts a file whose extension has the same description as this filter's type. */
	@Override
	public boolean accept(File f) {
		if (f.isDirectory())
			return true;
		String ext = Utils.getExtension(f);
		return ext != null && getDescription(mType).equals(getDescription(ext));
	}

	@Override
	public String getDescription() {
		return getDescription(mType);
	}

	/** The description shown for a type, or null for a type that is not one of the four. */
	public static String getDescription(String type) {
		switch (type) {
			case "gif":
				return "*.gif";
			case "tif":
			case "tiff":
				return "*.tiff, *.tif";
			case "jpg":
			case "jpeg":
				return "*.jpg, *.jpeg";
			case "png":
				return "*.png";
			default:
				return null;
		}
	}
}
