package com.ti.eps.pxconnect.gui.screenCapture;

import java.awt.AWTException;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes an image in GIF format with Java's ImageIO GIF writer.
 */
public class GIFEncoder {

	private BufferedImage mImage;

	public GIFEncoder(BufferedImage image) {
		mImage = image;
	}

	/**
	 * Writes the image to the stream, which is left open.
	 *
	 * @throws AWTException when no GIF writer can encode the image
	 */
	public void Write(OutputStream output) throws IOException, AWTException {
		if (!ImageIO.write(mImage, "gif", output))
			throw new AWTException("No GIF writer for this image");
	}
}
