/*
 * Static holder that the host fills through the setters before the plug-in reads the services back
 * through the getters. Nothing checks the order, so a getter returns null until its setter has
 * run. The file access service is not kept itself: it is wrapped at once in a new revision
 * thumbnail cache, so each call to setFileAccessService replaces the cache that earlier readers
 * got.
 */
package com.callavo.pascal.wayback.osgi;

import com.buzanonline.chaos.fileaccessservice.FileAccessService;
import com.callavo.pascal.guielements.overlay.IOverlayManager;
import com.callavo.pascal.services.action.IActionManager;
import com.callavo.pascal.wayback.ui.IRevisionThumbnailCache;
import com.callavo.pascal.wayback.ui.RevisionThumbnailCache;

/**
 * Holds the services that the host hands to the plug-in.
 */
public final class ServiceManager {

	private static IActionManager actionManager;
	private static IOverlayManager overlayManager;
	private static IRevisionThumbnailCache thumbnailCache;

	private ServiceManager() {

	}

	public static void setActionManager(final IActionManager manager) {

		actionManager = manager;

	}

	public static void setOverlayManager(final IOverlayManager manager) {

		overlayManager = manager;

	}

	/** The revision previews are cached over the host's file service. */
	public static void setFileAccessService(final FileAccessService service) {

		thumbnailCache = new RevisionThumbnailCache(service);

	}

	public static IActionManager getActionManager() {

		return actionManager;

	}

	public static IOverlayManager getOverlayManager() {

		return overlayManager;

	}

	public static IRevisionThumbnailCache getThumbnailCache() {

		return thumbnailCache;

	}

}
