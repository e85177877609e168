/*
 * Draws a button from three slices, enabled or disabled. The end images keep their own widths, the
 * middle image stretches between them, and the text is drawn in white, centred on top. Its
 * preferred size fits the text, both end widths and 16 pixels of padding, at the height of the
 * middle image.
 */
package com.callavo.pascal.wayback.ui.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JButton;

/**
 * Button drawn from three slices of its state, the middle one stretched, with its text on top.
 */
public class PrimaryButton extends JButton {

	private static final long serialVersionUID = 1L;

	/** Left, middle and right slice when enabled, then when disabled. */
	private final Image[] slices;

	public PrimaryButton(final String text, final Font font, final Image left, final Image middle,
			final Image right, final Image disabledLeft, final Image disabledMiddle, final Image disabledRight) {

		super(text);
		slices = new Image[] { left, middle, right, disabledLeft, disabledMiddle, disabledRight };
		setFont(font);
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		// For example, text 40 pixels wide with six-pixel ends gives 40 + 6 + 6 + 16 = 68 pixels;
		// only the enabled slices are measured.
		final int width = getFontMetrics(font).stringWidth(text) + left.getWidth(null) + right.getWidth(null) + 16;
		setPreferredSize(new Dimension(width, middle.getHeight(null)));

	}

	@Override
	protected void paintComponent(final Graphics g) {

		// Index 0 starts the enabled triple and 3 the disabled one, and every slice is drawn at
		// the full button height.
		final int first = isEnabled() ? 0 : 3;
		final int leftWidth = slices[first].getWidth(null);
		final int rightWidth = slices[first + 2].getWidth(null);

		g.drawImage(slices[first], 0, 0, leftWidth, getHeight(), null);
		g.drawImage(slices[first + 1], leftWidth, 0, getWidth() - leftWidth - rightWidth, getHeight(), null);
		g.drawImage(slices[first + 2], getWidth() - rightWidth, 0, rightWidth, getHeight(), null);

		g.setColor(Color.WHITE);
		g.setFont(getFont());
		final FontMetrics metrics = g.getFontMetrics();
		// This baseline puts the midpoint between ascent and descent at half the height: the text
		// spans from baseline minus ascent to baseline plus descent.
		g.drawString(getText(), (getWidth() - metrics.stringWidth(getText())) / 2,
				(getHeight() + metrics.getAscent() - metrics.getDescent()) / 2);

	}

}
