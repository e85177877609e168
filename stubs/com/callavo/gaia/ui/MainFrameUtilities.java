// Stand-in for the host's MainFrameUtilities: gives the host's main frame, made on first use.
package com.callavo.gaia.ui;

import javax.swing.JFrame;

public final class MainFrameUtilities {

	private static JFrame mainFrame;

	private MainFrameUtilities() {
	}

	public static synchronized JFrame getMainFrame() {
		if (mainFrame == null) {
			mainFrame = new JFrame();
		}
		return mainFrame;
	}

}
