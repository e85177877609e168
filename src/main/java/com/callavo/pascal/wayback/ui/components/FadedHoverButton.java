/*
 * Paints nothing but its image, centred, with border, content area and focus ring turned off.
 * Unless the button model reports a rollover, it fades the image by the given alpha.
 */
package com.callavo.pascal.wayback.ui.components;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JButton;

/**
 * Button that draws its image faded, and fully while the mouse is over it.
 */
public class FadedHoverButton extends JButton {

	private static final long serialVersionUID = 1L;

	private final BufferedImage image;
	private final float alpha;

	public FadedHoverButton(final BufferedImage image, final float alpha) {

		this.image = image;
		this.alpha = alpha;
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);

	}

	@Override
	protected void paintComponent(final Graphics g) {

		// Works on a copy of the graphics so that the composite set here does not carry over into
		// later painting. An image larger than the button gets negative offsets and is cut evenly
		// on both sides.
		final Graphics2D g2 = (Graphics2D) g.create();
		if (!getModel().isRollover()) {
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		}
		g2.drawImage(image, (getWidth() - image.getWidth()) / 2, (getHeight() - image.getHeight()) / 2, null);
		g2.dispose();

	}

}
