// Stand-in for the host's ContentOverlayComponent: shows its content filling it.
package com.callavo.pascal.guielements.overlay;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ContentOverlayComponent extends JPanel {

	private static final long serialVersionUID = 1L;

	public ContentOverlayComponent(final IOverlayManager overlayManager, final String id, final JComponent content) {
		super(new BorderLayout());
		add(content, BorderLayout.CENTER);
	}

}
