package com.ti.eps.pxconnect.gui.screenCapture;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

/**
 * A file chooser accessory that shows a thumbnail of the image file selected in the chooser.
 */
public class ImagePreview extends JLabel implements PropertyChangeListener {

	/** Wider images are scaled down to this width. */
	private static final int THUMBNAIL_WIDTH = 90;

	public ImagePreview(JFileChooser fc) {
		setPreferredSize(new Dimension(THUMBNAIL_WIDTH + 10, THUMBNAIL_WIDTH + 10));
		setHorizontalAlignment(CENTER);
		fc.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, this);
	}

	/** Shows the newly selected file, or nothing when it is not a readable image. */
	public void propertyChange(PropertyChangeEvent e) {
		File file = (File) e.getNewValue();
		Image thumbnail = null;
		if (file != null && file.isFile()) {
			try {
				BufferedImage image = ImageIO.read(file);
				if (image != null)
					thumbnail = image.getWidth() > THUMBNAIL_WIDTH ? image.getScaledInstance(
							THUMBNAIL_WIDTH, -1, Image.SCALE_SMOOTH) : image;
			} catch (IOException ex) {
			}
		}
		setIcon(thumbnail == null ? null : new ImageIcon(thumbnail));
	}
}
