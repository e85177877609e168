/*
 * Transparent panel that places each child in a fixed 90-pixel-wide column filling its height, and
 * keeps a list of date listeners.
 */
package com.callavo.pascal.wayback.ui;

import com.callavo.pascal.wayback.listener.DateListener;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class DatePanel extends JPanel {

	private static final long serialVersionUID = 1699267624632899245L;

	private final List<DateListener> listeners = new ArrayList<DateListener>();

	public DatePanel() {

		setOpaque(false);

	}

	public final void addDateListener(final DateListener listener) {

		listeners.add(listener);

	}

	@Override
	public final void doLayout() {

		for (int i = 0; i < getComponentCount(); i++) {

			// Child i starts at x = i * 90, so the third child (i = 2) spans 180 to 270.
			getComponent(i).setBounds(i * 90, 0, 90, getHeight());

		}

	}

}
