/*
 * Shows a 250x167 preview image for one revision of a document. Each paint uses the image already
 * held, otherwise reads the cached thumbnail file named by the document key and revision. If that
 * file is missing, the paint draws a default image and starts a single background job. That job
 * downloads the HD preview, or the normal preview when there is no HD URL, crops it to panel size,
 * writes it to the cache file and sets the held image, then repaints so the next paint shows it.
 */
package com.callavo.pascal.wayback.ui;

import com.jidesoft.utils.SwingWorker;
import com.callavo.chaos.utilities.edtutilities.EDTUtilities;
import com.callavo.gaia.ui.previewimages.PreviewImages;
import com.callavo.pascal.services.cloud.IRevisionData;
import com.callavo.pascal.wayback.osgi.ServiceManager;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * The preview panel that will hold any available previews.
 */
public class RevisionPreview extends JPanel {
	private static final long serialVersionUID = -2216471762504862454L;
	
	/** Logger for this class **/
	protected final static Logger logger = Logger.getLogger(RevisionPreview.class);
	
	/** Strings used by the thumbnail worker **/
	private static final String[] lookupStrings = {
			decode(""),
			decode(""),
			decode(" \021/")
	};
	
	/** The current preview, if it exists. **/
	BufferedImage preview;
	
	/** The data to preview **/
	final IRevisionData revisionData;
	/**
	 * Set once background generation has started so repeated paints don't launch it again; it is
	 * never cleared, so a failed download is not retried by this panel.
	 */
	private boolean thumbnailRequested = false;
	
	/**
	 * Together with the revision id this selects the cache directory and file for the thumbnail.
	 */
	final String documentKey;
	
	/**
	 * Create a preview panel for the given data
	 * @param documentKey Key of the document the revision belongs to
	 * @param revisionData Data to preview
	 */
	public RevisionPreview(final String documentKey, final IRevisionData revisionData) {
		this.documentKey = documentKey;
		this.revisionData = revisionData;
		
		// Matches the 250x167 size the thumbnail is cropped to, so the preview fills the panel.
		this.setMinimumSize(new Dimension(250,167));
		this.setPreferredSize(new Dimension(250,167));
	}
	
	/** Decodes a string stored XOR-masked in the class file. */
	private static String decode(final String encoded) {
		final int[] key = {80, 127, 72, 15, 61};
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}
	
	@Override
	protected final void paintComponent(final Graphics g) {
		final Graphics2D g2 = (Graphics2D)g;
		// A cached file that exists but cannot be read leaves preview null, so it is read again
		// and the default drawn on every paint.
		if (preview == null) {
			final String rev = revisionData.getRevision();
			final File f = ServiceManager.getThumbnailCache().calculateFile(this.documentKey, rev);
			if (f.exists()) {
				try {
					preview = ImageIO.read(f);
					if (preview != null) {
						drawImage(g2, preview);
					} else {
						drawDefaultImage(g2);
					}
				} catch (IOException e) {
					drawDefaultImage(g2);
				}
			}
			else {
				drawDefaultImage(g2);
				if (!thumbnailRequested) {
					//Thumbnail request, generate a new one.
					thumbnailRequested = true;
					generateThumbnail();
				}
			}
		}
		else {
			drawImage(g2,preview);
		}
	}
	
	private void drawDefaultImage(final Graphics2D g2) {
		final Dimension size = new Dimension(250,167);
		drawImage(g2, PreviewImages.getInstance().getDefaultImage(size, false));
	}
	
	private void generateThumbnail() {
		// Download and disk writing run off the painting thread; the worker assigns preview
		// directly, and done() repaints only when that assignment happened.
		final SwingWorker<Object,Object> generate = new SwingWorker<Object,Object>() {
			
			@Override
			protected Object doInBackground() throws Exception {
				final IRevisionThumbnailCache cache = ServiceManager.getThumbnailCache();
				final String revision = revisionData.getRevision();
				final File thumbLoc = cache.calculateDirectory(documentKey);
				if (!thumbLoc.exists()) {
					thumbLoc.mkdirs();
				}
				
				final File previewTarget = cache.calculateFile(documentKey, revision);
				
				try {
				// An existing target is left as is and not loaded here; painting reads it instead.
				if (!previewTarget.exists()) {
					String url = revisionData.getHdPreviewUrl();
					if (url == null) {
						url = revisionData.getPreviewUrl();
					}
					if (url != null) {
						final BufferedImage previewImage = cache.getRevisionImage(url);
						preview = cropToPreviewSize(previewImage);
						// lookupStrings[2] serves as the ImageIO format name for the written file.
						ImageIO.write(preview, lookupStrings[2], previewTarget);
					}
				}
				}
				catch (final Exception ex) {
					logger.error(lookupStrings[0] + String.format(lookupStrings[1], documentKey, revision), ex);
					// Deletes a partly written file, since paint only regenerates when the file is
					// absent and would otherwise keep showing the default.
					if (previewTarget.exists()) {
						FileUtils.deleteQuietly(previewTarget);
					}
				}
				return previewTarget;
			}
			
			private BufferedImage cropToPreviewSize(BufferedImage previewImage) {
				
				// Sources narrower than 250 or shorter than 167 are first centred on a full-size
				// canvas, which keeps the subimage below inside the image bounds.
				if (previewImage.getWidth() < 250 || previewImage.getHeight() < 167) {
					previewImage = createThumbnail(previewImage);
				}
				
				final int targetWidth = 250;
				final int targetHeight = 167;
				// Centre crop: a 400x300 source gives x = 200 - 125 = 75 and y = 150 - 83 = 67, so
				// the window covers columns 75 to 324 and rows 67 to 233.
				final int x = (previewImage.getWidth() / 2)  - (targetWidth / 2);
				final int y = (previewImage.getHeight() / 2) - (targetHeight / 2);
				
				previewImage = previewImage.getSubimage(x, y, targetWidth, targetHeight);
				
				return previewImage;
			}
			
			@Override
			protected void done() {
				if (preview != null) {
					RevisionPreview.this.repaint();
				}
				super.done();
			}
		};
		
		generate.execute();
	}
	
	private void drawImage(final Graphics2D g2, final BufferedImage image) {
		EDTUtilities.runOnEDT(new Runnable() {
			@Override
			public void run() {
				g2.drawImage(image, 0, 0, null); 
				g2.setColor(RevisionPanel.LINE_START); 
				g2.drawRect(0, 0, image.getWidth(), image.getHeight());
			}
		});
	}
	
	/** Places the given image centered on a filled canvas of preview size. */
	private BufferedImage createThumbnail(final BufferedImage preview) {
		final BufferedImage thumb = new BufferedImage(250, 167, BufferedImage.TYPE_INT_ARGB);
		// 125 and 83 are the integer halves of 250 and 167; a 200x300 source lands at x = 25, y =
		// -67, so its top and bottom are clipped by the canvas.
		final int imageCenterX = 125;
		final int imageCenterY = 83;
		
		final int x = imageCenterX - (preview.getWidth() / 2);
		final int y = imageCenterY - (preview.getHeight() / 2);
		
		Graphics2D g2d = thumb.createGraphics(); //Create our graphics context
		
		g2d.fillRect(0, 0, thumb.getWidth(), thumb.getHeight()); //Fill solid
		g2d.drawImage(preview, x, y, null); //Now place the image around the center
		g2d.dispose();
		
		return thumb;
	}
}
