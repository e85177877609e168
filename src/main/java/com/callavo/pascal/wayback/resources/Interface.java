/*
 * Builds every button slice when the class loads, as a solid-colour image 24 pixels high: six
 * pixels wide for the left and right ends, and one pixel wide for the stretched middle. It also
 * gives the two item background colours. The revert, delete and disabled slices draw on three
 * private colours, and the locked revert left end reuses the disabled colour.
 */
package com.callavo.pascal.wayback.resources;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Images and colours of the wayback. The button art is missing: each slice is a blank
 * placeholder of one plain colour.
 */
public final class Interface {

	private static final Color REVERT_COLOUR = new Color(0x4A90D9);
	private static final Color DELETE_COLOUR = new Color(0xC94C4C);
	private static final Color DISABLED_COLOUR = new Color(0xB0B0B0);

	public static final BufferedImage REVERT_LEFT = blank(6, REVERT_COLOUR);
	public static final BufferedImage REVERT_MIDDLE = blank(1, REVERT_COLOUR);
	public static final BufferedImage REVERT_RIGHT = blank(6, REVERT_COLOUR);
	public static final BufferedImage LOCK_REVERT_LEFT = blank(6, DISABLED_COLOUR);

	public static final BufferedImage DELETE_LEFT = blank(6, DELETE_COLOUR);
	public static final BufferedImage DELETE_MIDDLE = blank(1, DELETE_COLOUR);
	public static final BufferedImage DELETE_RIGHT = blank(6, DELETE_COLOUR);

	public static final BufferedImage DISABLED_LEFT = blank(6, DISABLED_COLOUR);
	public static final BufferedImage DISABLED_MIDDLE = blank(1, DISABLED_COLOUR);
	public static final BufferedImage DISABLED_RIGHT = blank(6, DISABLED_COLOUR);

	public static final Color CURRENT_BACKGROUND = new Color(0xFDF0E1);
	public static final Color HOVER_BACKGROUND = new Color(0xEEF3F9);

	private Interface() {

	}

	/**
	 * Fills a new ARGB image over its full width and the fixed height of 24, then disposes the
	 * graphics, which are no longer needed once the fill is done.
	 */
	private static BufferedImage blank(final int width, final Color colour) {

		final BufferedImage image = new BufferedImage(width, 24, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g = image.createGraphics();
		g.setColor(colour);
		g.fillRect(0, 0, width, 24);
		g.dispose();
		return image;

	}

}
