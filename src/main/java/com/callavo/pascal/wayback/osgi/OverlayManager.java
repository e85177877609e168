package com.callavo.pascal.wayback.osgi;

import com.callavo.pascal.guielements.overlay.ContentOverlayComponent;

/**
 * Keeps the overlay that the wayback is shown in, for its dialogs to centre on.
 */
public final class OverlayManager {

	private static ContentOverlayComponent overlay;

	private OverlayManager() {

	}

	public static void setOverlay(final ContentOverlayComponent overlayIn) {

		overlay = overlayIn;

	}

	public static ContentOverlayComponent getOverlay() {

		return overlay;

	}

}
