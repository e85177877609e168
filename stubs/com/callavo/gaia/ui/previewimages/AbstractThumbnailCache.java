// Stand-in for the host's AbstractThumbnailCache: keeps each cache file under the cache folder
// of the host's FileAccessService.
package com.callavo.gaia.ui.previewimages;

import com.buzanonline.chaos.fileaccessservice.FileAccessService;

import java.io.File;

public abstract class AbstractThumbnailCache implements IThumbnailCache {

	private final FileAccessService service;

	protected AbstractThumbnailCache(final FileAccessService service) {
		this.service = service;
	}

	protected File calculateCacheFile(final String name) {
		return new File(service.getCacheFolder(), name);
	}

	@Override
	public File calculateDirectory(final String documentKey) {
		return calculateCacheFile(documentKey);
	}

}
