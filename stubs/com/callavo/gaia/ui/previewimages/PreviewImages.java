// Stand-in for the host's PreviewImages: gives a plain placeholder for a missing preview.
package com.callavo.gaia.ui.previewimages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public final class PreviewImages {

	private static final PreviewImages INSTANCE = new PreviewImages();

	private PreviewImages() {
	}

	public static PreviewImages getInstance() {
		return INSTANCE;
	}

	/** A plain grey image of that size; the flag changes nothing in this stand-in. */
	public BufferedImage getDefaultImage(final Dimension size, final boolean flag) {
		final BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = image.createGraphics();
		g.setColor(Color.LIGHT_GRAY);
		g.fillRect(0, 0, size.width, size.height);
		g.dispose();
		return image;
	}

}
