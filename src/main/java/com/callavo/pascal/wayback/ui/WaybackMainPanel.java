/*
 * Top-level wayback panel that wraps a WaybackPanel in a ContentOverlayComponent sized to fill it.
 * Revisions are loaded by running a named action through the action manager, passing a callback
 * and the panel key. The callback clears the busy state and hands the result list to the inner
 * panel, which also receives this object so it can start a later refresh.
 */
package com.callavo.pascal.wayback.ui;

import com.callavo.pascal.guielements.overlay.ContentOverlayComponent;
import com.callavo.pascal.services.action.CloudActionAdapter;
import com.callavo.pascal.services.cloud.IRevisionData;
import com.callavo.pascal.wayback.osgi.OverlayManager;
import com.callavo.pascal.wayback.osgi.ServiceManager;

import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.util.List;

import javax.swing.JPanel;

/**
 * Wayback panel wrapped in an overlay component
 */
public class WaybackMainPanel extends JPanel implements RevisionRefreshable {
	private static final long serialVersionUID = 8319127505337973894L;
	private final ContentOverlayComponent overlay;
	private final WaybackPanel wayback;
	
	private final String panelKey;
	/**
	 * Name under which the action manager runs the revision fetch.
	 */
	private static final String refreshActionName = 
		decode("`9\023\013\006q5\0240\014i/");

	public WaybackMainPanel(final String panelKey) {
		setBackground(Color.WHITE);
		this.panelKey = panelKey;
		wayback = new WaybackPanel(panelKey);
		// The overlay is identified by this class's name, wraps the inner panel and is then
		// registered statically with OverlayManager.
		overlay = new ContentOverlayComponent(ServiceManager.getOverlayManager(), getClass().getName(), wayback);
		add(overlay);
		OverlayManager.setOverlay(overlay);
	}
	
	/** Decodes a string stored XOR-masked in the class file. */
	private static String decode(final String encoded) {
		final int[] key = {7, 92, 103, 89, 99};
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}
	
	@Override
	public final void doLayout() {
		// Layout consists only of giving the overlay the full panel bounds, bypassing any layout
		// manager.
		overlay.setBounds(0, 0, this.getWidth(), this.getHeight());
	}

	public void setRevisions(final List<IRevisionData> dataList) {
		wayback.populateRevisionPanel(dataList, this);
	}

	public void addCloseListener(final WindowAdapter windowAdapter) {
		wayback.addCloseListener(windowAdapter);
	}

	public void refreshRevisions() {
		wayback.setBusy(true);
		
		//Request the revisions through the action manager; the adapter receives the result
		ServiceManager.getActionManager().runAction(refreshActionName, new Object[]{new CloudActionAdapter() {
			@Override
			@SuppressWarnings("unchecked")
			public void finished(final Object result) {
				wayback.setBusy(false);
				// The cast is unchecked; a result that is not a List fails here with
				// ClassCastException.
				setRevisions((List<IRevisionData>)result);
			}
		}, this.panelKey});
	}
}
