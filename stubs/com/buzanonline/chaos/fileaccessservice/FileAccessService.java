// Stand-in for the host's FileAccessService: gives the folder that caches live in.
package com.buzanonline.chaos.fileaccessservice;

import java.io.File;

public class FileAccessService {

	private final File cacheFolder;

	public FileAccessService(final File cacheFolder) {
		this.cacheFolder = cacheFolder;
	}

	public File getCacheFolder() {
		return cacheFolder;
	}

}
