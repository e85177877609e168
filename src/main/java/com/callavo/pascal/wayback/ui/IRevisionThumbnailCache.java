/*
 * Adds revision lookups to the thumbnail cache: a file for each document key and revision, and an
 * image loaded from a preview URL.
 */
package com.callavo.pascal.wayback.ui;

import com.callavo.gaia.ui.previewimages.IThumbnailCache;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public interface IRevisionThumbnailCache extends IThumbnailCache {

	File calculateFile(String documentKey, String revision);
	BufferedImage getRevisionImage(final String previewUrl) throws IOException;
	
	
}
