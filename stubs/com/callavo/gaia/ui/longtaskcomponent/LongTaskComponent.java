// Stand-in for the host's LongTaskComponent: shows a busy bar in place of its content while busy,
// and the content, laid out again, when the task ends.
package com.callavo.gaia.ui.longtaskcomponent;

import java.awt.CardLayout;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class LongTaskComponent extends JPanel {

	private static final long serialVersionUID = 1L;

	private final CardLayout cards = new CardLayout();

	public LongTaskComponent(final JComponent content) {
		setLayout(cards);
		setOpaque(false);
		final JPanel busyPanel = new JPanel(new GridBagLayout());
		busyPanel.setOpaque(false);
		final JProgressBar progress = new JProgressBar();
		progress.setIndeterminate(true);
		busyPanel.add(progress);
		add(content, "content");
		add(busyPanel, "busy");
	}

	public void setBusy(final boolean busy) {
		cards.show(this, busy ? "busy" : "content");
		revalidate();
		repaint();
	}

}
