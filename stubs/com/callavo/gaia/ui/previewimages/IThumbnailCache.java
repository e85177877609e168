// Stand-in for the host's IThumbnailCache: a cache of preview images on disk.
package com.callavo.gaia.ui.previewimages;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

public interface IThumbnailCache {

	/** The folder that holds a document's cached images. */
	File calculateDirectory(String documentKey);

	File calculateFile(String name);

	BufferedImage getDefaultImage(Dimension size);

}
