// Stand-in for the host's cloud that keeps the revisions: an action manager over a store folder,
// <store>/<documentKey>/<n>.properties, one file a revision. It runs each action off the event
// thread and calls the adapter's finished on the event thread.
package com.callavo.pascal.services.action;

import com.callavo.pascal.services.cloud.IRevisionData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.SwingUtilities;

public class StoreActionManager implements IActionManager {

	private final File store;

	public StoreActionManager(final File store) {
		this.store = store;
	}

	@Override
	public void runAction(final String name, final Object[] arguments) {
		final CloudActionAdapter adapter = (CloudActionAdapter) arguments[0];
		final File folder = new File(store, (String) arguments[1]);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Object result;
				try {
					result = perform(name, folder, arguments);
				} catch (final IOException e) {
					throw new UncheckedIOException(e);
				}
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						adapter.finished(result);
					}
				});
			}
		}).start();
	}

	private static Object perform(final String name, final File folder, final Object[] arguments) throws IOException {
		if ("getRevisions".equals(name)) {
			return new ArrayList<IRevisionData>(read(folder).values());
		}
		final File chosen = file(folder, ((IRevisionData) arguments[2]).getRevision());
		if ("revertRevision".equals(name)) {
			final Properties copy = load(chosen);
			copy.setProperty("created", LocalDateTime.now().withNano(0).toString());
			try (OutputStream out = new FileOutputStream(file(folder, String.valueOf(read(folder).lastKey() + 1)))) {
				copy.store(out, null);
			}
			return null;
		}
		if ("deleteRevision".equals(name)) {
			Files.delete(chosen.toPath());
			return null;
		}
		throw new IllegalArgumentException("No action named " + name);
	}

	/** The document's revisions by number; none where the document has no folder. */
	private static TreeMap<Integer, IRevisionData> read(final File folder) throws IOException {
		final TreeMap<Integer, IRevisionData> revisions = new TreeMap<Integer, IRevisionData>();
		final File[] files = folder.listFiles();
		for (final File file : files == null ? new File[0] : files) {
			final String fileName = file.getName();
			if (fileName.matches("\\d+\\.properties")) {
				final int number = Integer.parseInt(fileName.substring(0, fileName.indexOf('.')));
				revisions.put(number, new Revision(String.valueOf(number), load(file), folder));
			}
		}
		return revisions;
	}

	private static File file(final File folder, final String revision) {
		return new File(folder, revision + ".properties");
	}

	private static Properties load(final File file) throws IOException {
		final Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		}
		return properties;
	}

	private static final class Revision implements IRevisionData {

		private final String revision;
		private final Properties properties;
		private final File folder;

		Revision(final String revision, final Properties properties, final File folder) {
			this.revision = revision;
			this.properties = properties;
			this.folder = folder;
		}

		@Override
		public String getRevision() {
			return revision;
		}

		@Override
		public Date getCreatedDate() {
			return Date.from(LocalDateTime.parse(properties.getProperty("created")).atZone(ZoneId.systemDefault()).toInstant());
		}

		@Override
		public String getPlatformName() {
			return properties.getProperty("platform");
		}

		@Override
		public String getHdPreviewUrl() {
			return url("hdPreview");
		}

		@Override
		public String getPreviewUrl() {
			return url("preview");
		}

		/** An image named by the key, in the document's folder, as a file: URL. */
		private String url(final String key) {
			final String imageName = properties.getProperty(key);
			return imageName == null ? null : new File(folder, imageName).toURI().toString();
		}

	}

}
