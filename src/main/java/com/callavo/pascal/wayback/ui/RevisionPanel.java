/*
 * Draws a horizontal revision timeline: a white background, a three-pixel gradient line across the
 * middle, and RevisionItem cards placed alternately above and below it. doLayout places each item
 * in a 325-pixel step and sets a preferred size that grows with the child count. A mouse-motion
 * listener marks the item under the pointer as hovered, shows its buttons and repaints it.
 * paintComponent draws a short vertical connector from the line to each item.
 */
package com.callavo.pascal.wayback.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class RevisionPanel extends JPanel {

	private static final long serialVersionUID = 4239937653886635124L;

	/**
	 * Color.decode parses the decoded string, so these decode calls must succeed when the class
	 * loads.
	 */
	public final static Color LINE_START = Color.decode(decode("*b&mw8b"));

	private final static Color lineEnd = Color.decode(decode("*a&fu<a"));

	public final static Color BACKGROUND_COLOUR = Color.WHITE;

	protected static final Logger logger = Logger.getLogger(RevisionPanel.class);

	private boolean collapsed;

	public RevisionPanel() {

		setOpaque(false);

		addMouseMotionListener(new MouseMotionAdapter() {

			@Override
			public void mouseMoved(final MouseEvent e) {

				// The loop stops before the final child, so that child is never set to hover by
				// this handler.
				for (int i = 0; i < getComponentCount() - 1; i++) {

					final Component component = getComponent(i);

					if (component instanceof RevisionItem) {

						final RevisionItem revisionItem = (RevisionItem) component;

						final Rectangle rectangle = new Rectangle(
								component.getX(), component.getY(), component
										.getWidth(), component.getHeight());

						// Find component in scroll region
						if (getVisibleRect().intersects(rectangle)) {

							// Every visible item is updated, so the item the pointer leaves gets
							// hover false and its buttons hidden.
							final boolean hover = rectangle.contains(e.getX(), e.getY());

							revisionItem.setHover(hover);

							revisionItem.getRevertButton().setVisible(hover);
							revisionItem.getDeleteButton().setVisible(hover);

							revisionItem.repaint();

						}

					}

				}

			}
		});

	}

	// Reverses the XOR encoding of the stored colour strings
	private static String decode(final String encoded) {

		final char[] chars = encoded.toCharArray();

		// Uses the same five-position cycling XOR as RevisionItem, but with its own five keys.
		for (int i = 0; i < chars.length; i++) {

			int key;
			switch (i % 5) {
			case 0:
				key = 9;
				break;
			case 1:
				key = 36;
				break;
			case 2:
				key = 22;
				break;
			case 3:
				key = 85;
				break;
			default:
				key = 52;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);

		}

		return new String(chars).intern();

	}

	@Override
	protected final void paintComponent(final Graphics g) {

		final Graphics2D g2 = (Graphics2D) g;

		g2.setColor(BACKGROUND_COLOUR);
		g2.fillRect(0, 0, getWidth(), getHeight());

		g2.setPaint(new GradientPaint(new Point(0, 0), LINE_START, new Point(
				getWidth(), 0), lineEnd));

		g2.fillRect(0, getHeight() / 2, getWidth(), 3);

		for (int i = 0; i < getComponentCount(); i++) {

			if (getComponent(i) instanceof RevisionItem) {

				int y1;
				int y2;
				// Even items sit above the line, so the connector runs from 15 below the middle to
				// 40 above it; odd items mirror this.
				if (i % 2 == 0) {
					y1 = getHeight() / 2 + 15;
					y2 = getHeight() / 2 - 40;
				} else {
					y1 = getHeight() / 2 - 15;
					y2 = getHeight() / 2 + 40;
				}

				// x = 90 + 325 * i, which is 15 pixels right of the item's left edge; for i = 1
				// that is 415, with the item starting at 400.
				final int x = 75 + 75 * i + 250 * i + 15;

				g2.drawLine(x, y1, x, y2);

			}

		}

	}

	@Override
	public final void doLayout() {

		for (int i = 0; i < getComponentCount(); i++) {

			if (getComponent(i) instanceof RevisionItem) {

				// An even item's top is 208 above the middle, so its 168-pixel height ends 40
				// above the line; odd items start 40 below it.
				final int y1 = getHeight() / 2 - 168 - 40;
				final int y2 = getHeight() / 2 + 40;

				int y;

				if (i % 2 == 0) {

					y = y1;

				} else {

					y = y2;

				}

				getComponent(i).setBounds(
						75 + 75 * i + 250 * i,
						y,
						525,
						168);

			}

		}

		final int height = collapsed ? 250 : 450;

		// Two extra 325-pixel steps leave room past the last item; with 3 children the width is 75
		// + 325 * 5 = 1700.
		final int width = 75
				+ 75 * (getComponentCount() + 2)
				+ 250
				* (getComponentCount() + 2);

		setPreferredSize(new Dimension(width,

		height));

	}

}
