/*
 * Wraps one Image so it can be put on the system clipboard; the same object acts as the
 * Transferable and as its own clipboard owner, and it offers only the image flavor.
 */
package com.ti.eps.pxconnect.gui.screenCapture;

import java.awt.Image;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * An image offered to the clipboard or a drop target as DataFlavor.imageFlavor.
 */
public class ImageSelection implements Transferable, ClipboardOwner {

	/**
	 * Returned as is by getTransferData; it is not copied here.
	 */
	private Image mImage;

	public ImageSelection(Image image) {
		mImage = image;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] {DataFlavor.imageFlavor};
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return DataFlavor.imageFlavor.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		return mImage;
	}

	/**
	 * Nothing is held that must be released when another owner replaces the clipboard contents.
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}
}
