/*
 * Disk cache for revision thumbnails: the parent class maps a relative name to a cache file, and
 * this class adds document and revision naming plus loading preview images from URLs.
 */
package com.callavo.pascal.wayback.ui;

import com.buzanonline.chaos.fileaccessservice.FileAccessService;
import com.callavo.gaia.ui.previewimages.AbstractThumbnailCache;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class RevisionThumbnailCache extends AbstractThumbnailCache implements IRevisionThumbnailCache {
	private static final String nullArgumentMessage = 
		decode("");
	
	public RevisionThumbnailCache(FileAccessService service) {
		super(service);
	}

	/** Decodes a string stored XOR-masked in the class file. */
	private static String decode(final String encoded) {
		final int[] key = {69, 76, 59, 72, 108};
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}

	@Override
	public final BufferedImage getRevisionImage(String previewUrl) throws IOException {
		if (previewUrl == null) {
			// A null URL fails with IllegalArgumentException before any network access is
			// attempted.
			throw new IllegalArgumentException(nullArgumentMessage);
		}

		return ImageIO.read(new URL(previewUrl));
	}

	@Override
	public final BufferedImage getDefaultImage(final Dimension size) {
		// A new TYPE_INT_RGB image starts with all pixels zero, so this is a black image of the
		// requested size.
		return new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
	}

	@Override
	public final File calculateFile(final String documentSha1) {
		return calculateCacheFile(documentSha1);
	}

	@Override
	public final File calculateFile(final String documentSha1, final String revisionKey) {
		// Revisions are nested under their document's name; key abc and revision r7 give abc/r7
		// where the separator is '/'.
		return calculateCacheFile(documentSha1 + File.separator + revisionKey);
	}
}
