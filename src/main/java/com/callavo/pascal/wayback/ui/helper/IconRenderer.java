package com.callavo.pascal.wayback.ui.helper;

import com.callavo.pascal.wayback.model.Direction;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Draws the arrows of the timeline and gives the icons of the platforms.
 */
public final class IconRenderer {

	/** Platforms that have an icon; the art is missing, so each icon is a blank placeholder. */
	private static final List<String> PLATFORMS = Arrays.asList("Windows", "Mac", "iPad", "Web");

	private IconRenderer() {

	}

	public static BufferedImage createArrowImage(final int width, final int height, final Color colour,
			final Direction direction) {

		final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(colour);
		final int tip = direction == Direction.LEFT ? 0 : width - 1;
		final int base = width - 1 - tip;
		g.fillPolygon(new int[] { base, tip, base }, new int[] { 0, height / 2, height - 1 }, 3);
		g.dispose();
		return image;

	}

	/** The platform's icon, or null where it has none. */
	public static ImageIcon getPlatformIcon(final String platformName) {

		if (!PLATFORMS.contains(platformName)) {
			return null;
		}
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

	}

}
