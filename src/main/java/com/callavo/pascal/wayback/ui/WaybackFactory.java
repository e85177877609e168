/*
 * Builds the wayback panel for a document key: creates it, starts loading its revisions, fixes its
 * minimum and preferred size at 1150x530 and attaches the caller's close listener.
 */
package com.callavo.pascal.wayback.ui;

import com.callavo.pascal.services.cloud.IWaybackFactory;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;

import javax.swing.JComponent;

public class WaybackFactory implements IWaybackFactory {
	/** standard size of the frame     **/
	private static final Dimension panelSize = new Dimension(1150, 530);
	
	@Override
	public JComponent getWaybackPanel(String key, WindowAdapter closeListener) {
		final WaybackMainPanel waybackPanel = new WaybackMainPanel(key);
		// The panel shows its busy state until the refresh action's callback delivers the revision
		// list.
		waybackPanel.refreshRevisions();
		waybackPanel.setMinimumSize(panelSize);
		waybackPanel.setPreferredSize(panelSize);
		waybackPanel.addCloseListener(closeListener);
		return waybackPanel;
	}
	
}
