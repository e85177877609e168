/*
 * Drives the wayback panel from start to end on the event thread. Before each test it writes a
 * store with one document of three revision property files and two preview images, registers the
 * action manager, overlay manager and file access service, and then opens the panel in the main
 * frame, polling until the panel is laid out. The tests check order, labels, hover buttons, arrow
 * scrolling, preview cropping and caching, failed previews, and the revert and delete dialogs. All
 * reads go through helpers that run on the event thread and poll with a ten-second limit.
 */
package com.callavo.pascal.wayback.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.buzanonline.chaos.fileaccessservice.FileAccessService;
import com.callavo.gaia.ui.MainFrameUtilities;
import com.callavo.gaia.ui.previewimages.PreviewImages;
import com.callavo.pascal.guielements.overlay.IOverlayManager;
import com.callavo.pascal.services.action.StoreActionManager;
import com.callavo.pascal.wayback.osgi.Messages;
import com.callavo.pascal.wayback.osgi.ServiceManager;
import com.callavo.pascal.wayback.resources.Text;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.BoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The jobs of the wayback, run as the host joins the plug-in, over a store folder under Xvfb. */
public class WaybackTest {

	/**
	 * Gives each test a fresh folder for the store and the cache, removed after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The folder of the document "doc" inside the store; write and load resolve their file names
	 * against it.
	 */
	private File doc;

	@Before
	public void setUp() throws Exception {
		final File store = folder.newFolder("store");
		doc = new File(store, "doc");
		doc.mkdir();
		// The 250 by 167 rectangle at 175,117 is the centre of the 600 by 400 image: (600 − 250) /
		// 2 = 175 and (400 − 167) / 2 = 116.5. The preview test expects a thumbnail of exactly
		// that region.
		final BufferedImage big = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = big.createGraphics();
		g.setColor(Color.BLUE);
		g.fillRect(0, 0, 600, 400);
		g.setColor(Color.RED);
		g.fillRect(175, 117, 250, 167);
		ImageIO.write(big, "png", new File(doc, "big.png"));
		// This 100 by 50 image is smaller than the 250 by 167 thumbnail, so the preview test can
		// check that it is placed on a canvas.
		final BufferedImage small = new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB);
		g = small.createGraphics();
		g.setColor(Color.GREEN);
		g.fillRect(0, 0, 100, 50);
		ImageIO.write(small, "png", new File(doc, "small.png"));
		// Revision 1 has a platform, an HD preview and a normal preview. Revision 2 has a platform
		// with no icon and only a normal preview. Revision 3, the newest, has only a created time.
		write("1.properties", "created=2026-12-01T10:15\nplatform=Windows\nhdPreview=big.png\npreview=small.png\n");
		write("2.properties", "created=2026-12-05T14:40\nplatform=Linux\npreview=small.png\n");
		write("3.properties", "created=2026-12-10T09:05\n");
		// setFileAccessService builds a new thumbnail cache on this test's cache folder, and the
		// preview tests read that cache back through ServiceManager.
		ServiceManager.setActionManager(new StoreActionManager(store));
		ServiceManager.setOverlayManager(new IOverlayManager() { });
		ServiceManager.setFileAccessService(new FileAccessService(folder.newFolder("cache")));
	}

	@Test
	public void opensTheRevisionsOldestFirstWithTheNewestAsCurrent() throws Exception {
		final WaybackPanel wayback = open("doc", 3);
		// The revisions must appear in name order, and the first label of the last item must read
		// the localized last-revision text instead of the keyword and name.
		assertEquals(Arrays.asList("1", "2", "3"), onEdt(() -> revisions(wayback)));
		assertEquals(Messages.getLocalizedText("lastRevision"), onEdt(() -> labels(wayback, 2).get(0).getText()));
	}

	@Test
	public void aDocumentWithoutRevisionsOpensAnEmptyTimeline() throws Exception {
		// With a count of zero, open skips the width check and only waits for the panel to show,
		// so the test passes if that happens within the time limit.
		open("none", 0);
	}

	@Test
	public void eachItemShowsItsNameDateAndPlatform() throws Exception {
		final WaybackPanel wayback = open("doc", 3);
		final List<JLabel> first = onEdt(() -> labels(wayback, 0));
		// The first label is the keyword plus the revision name. The second is the created time in
		// the default locale's full date and short time, and the third is the platform name.
		assertEquals(Text.KEYWORD + " 1", first.get(0).getText());
		final GregorianCalendar created = new GregorianCalendar(2026, Calendar.DECEMBER, 1, 10, 15);
		assertEquals(DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT).format(created.getTime()),
				first.get(1).getText());
		assertEquals("Windows", first.get(2).getText());
		assertNotNull(first.get(2).getIcon());
		assertNull("Linux has no icon", onEdt(() -> labels(wayback, 1).get(2).getIcon()));
		assertEquals("no platform, no label", 2, (int) onEdt(() -> labels(wayback, 2).size()));
	}

	@Test
	public void hoveringAnItemShowsItsButtonsButNotOnTheCurrentRevision() throws Exception {
		final WaybackPanel wayback = open("doc", 3);
		final List<RevisionItem> items = onEdt(() -> items(wayback));
		// The move goes to the revision panel, at the item's own position plus ten pixels on each
		// axis.
		moveOver(wayback, items.get(0));
		assertTrue(onEdt(() -> items.get(0).getRevertButton().isVisible() && items.get(0).getDeleteButton().isVisible()));
		// Hovering the newest item must hide the first item's buttons again and show none on the
		// current revision.
		moveOver(wayback, items.get(2));
		assertFalse(onEdt(() -> items.get(0).getRevertButton().isVisible() || items.get(2).getRevertButton().isVisible()
				|| items.get(2).getDeleteButton().isVisible()));
	}

	@Test
	public void arrowsScrollWhilePressedAndHideAtTheEnds() throws Exception {
		final WaybackPanel wayback = open("doc", 3);
		final BoundedRangeModel model = wayback.revisionScroll.getHorizontalScrollBar().getModel();
		// The view starts at the left end, so only the right arrow is expected.
		assertTrue(onEdt(() -> !wayback.leftRevisionButton.isVisible() && wayback.rightRevisionButton.isVisible()));
		mouse(wayback.rightRevisionButton, MouseEvent.MOUSE_PRESSED);
		// Holding the press must keep scrolling until the value reaches maximum minus extent, the
		// right end of a bounded range model; only then is the release sent.
		waitFor(() -> model.getValue() == model.getMaximum() - model.getExtent());
		mouse(wayback.rightRevisionButton, MouseEvent.MOUSE_RELEASED);
		// At the right end the arrows swap: the left one shows and the right one hides.
		assertTrue(onEdt(() -> wayback.leftRevisionButton.isVisible() && !wayback.rightRevisionButton.isVisible()));
		mouse(wayback.leftRevisionButton, MouseEvent.MOUSE_PRESSED);
		waitFor(() -> model.getValue() == 0);
		mouse(wayback.leftRevisionButton, MouseEvent.MOUSE_RELEASED);
		assertTrue(onEdt(() -> !wayback.leftRevisionButton.isVisible() && wayback.rightRevisionButton.isVisible()));
	}

	@Test
	public void previewsAreCroppedCachedAsPngAndReadFromTheCacheWhenOpenedAgain() throws Exception {
		open("doc", 3);
		final IRevisionThumbnailCache cache = ServiceManager.getThumbnailCache();
		final File hd = cache.calculateFile("doc", "1");
		final File normal = cache.calculateFile("doc", "2");
		// The thumbnails appear in the cache in the background, so the test polls until both files
		// decode. read gives null while a file is missing or not yet an image.
		waitFor(() -> read(hd) != null && read(normal) != null);
		final BufferedImage hdThumb = read(hd);
		// The HD thumbnail is the 250 by 167 centre of the 600 by 400 preview, so its opposite
		// corners both fall inside the centred rectangle.
		assertEquals(250, hdThumb.getWidth());
		assertEquals(167, hdThumb.getHeight());
		assertEquals("the HD preview's centre", Color.RED.getRGB(), hdThumb.getRGB(0, 0));
		assertEquals(Color.RED.getRGB(), hdThumb.getRGB(249, 166));
		final BufferedImage normalThumb = read(normal);
		// The 100 by 50 preview is expected on a white canvas of thumbnail size, covering the
		// centre point 125,83, which is 250 / 2 and 167 / 2 rounded down.
		assertEquals("the small preview on a canvas", Color.WHITE.getRGB(), normalThumb.getRGB(0, 0));
		assertEquals(Color.GREEN.getRGB(), normalThumb.getRGB(125, 83));

		// Once the source images are deleted, the second open can only take its preview from the
		// cached PNG; the expected colour at the centre shows it was read back.
		new File(doc, "big.png").delete();
		new File(doc, "small.png").delete();
		final WaybackPanel wayback = open("doc", 3);
		waitFor(() -> preview(wayback, 0).preview != null);
		assertEquals(Color.RED.getRGB(), (int) onEdt(() -> preview(wayback, 0).preview.getRGB(125, 83)));
	}

	@Test
	public void anUnreadablePreviewIsLoggedAndAnEmptyCachedThumbnailLeavesTheDefaultImage() throws Exception {
		// Revision 3 now points at a file that is not an image, and revision 2's cache file exists
		// but is empty, so its cached copy cannot decode.
		Files.write(new File(doc, "broken.png").toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
		write("3.properties", "created=2026-12-10T09:05\npreview=broken.png\n");
		final File emptyThumbnail = ServiceManager.getThumbnailCache().calculateFile("doc", "2");
		emptyThumbnail.getParentFile().mkdirs();
		emptyThumbnail.createNewFile();
		final StringWriter log = new StringWriter();
		final Logger logger = Logger.getLogger(RevisionPreview.class);
		// SimpleLayout begins each entry with its level, so the wait below ends at the first error
		// logged by RevisionPreview.
		logger.addAppender(new WriterAppender(new SimpleLayout(), log));
		try {
			final WaybackPanel wayback = open("doc", 3);
			waitFor(() -> log.toString().startsWith("ERROR"));
			// A failed read must leave no cache file for revision 3 and no preview image on its
			// item.
			assertFalse(ServiceManager.getThumbnailCache().calculateFile("doc", "3").exists());
			assertNull(onEdt(() -> preview(wayback, 2).preview));
			// Painting revision 2's preview into a 250 by 167 image must give the host's default
			// image at the centre pixel.
			final BufferedImage painted = new BufferedImage(250, 167, BufferedImage.TYPE_INT_RGB);
			onEdt(() -> {
				preview(wayback, 1).paint(painted.createGraphics());
				return null;
			});
			assertEquals(PreviewImages.getInstance().getDefaultImage(new Dimension(250, 167), false).getRGB(125, 83),
					painted.getRGB(125, 83));
		} finally {
			// Removing the appender in finally keeps later tests from logging into this writer.
			logger.removeAllAppenders();
		}
	}

	@Test
	public void revisionCacheRejectsANullUrlAndKeepsFilesInTheDocumentFolder() throws Exception {
		final IRevisionThumbnailCache cache = ServiceManager.getThumbnailCache();
		// A revision's cache file must sit directly in the document's cache folder, which the
		// cache names after the document key under the file access service's folder.
		assertEquals(cache.calculateDirectory("doc"), cache.calculateFile("doc", "1").getParentFile());
		try {
			// getRevisionImage must reject null with IllegalArgumentException; any return reaches
			// fail.
			cache.getRevisionImage(null);
			fail();
		} catch (final IllegalArgumentException expected) {
			// a revision without preview
		}
	}

	@Test
	public void revertingToTheFirstRevisionAddsACurrentFourthCopiedFromIt() throws Exception {
		final WaybackPanel wayback = open("doc", 3);
		final JDialog dialog = openDialog(onEdt(() -> items(wayback).get(0).getRevertButton()));
		// The text must contain the revision name followed by a space, so a name such as 10 would
		// not match.
		assertTrue(onEdt(() -> find(dialog, JOptionPane.class).get(0).getMessage().toString().contains("revision 1 ")));
		click(dialog, Text.REVERT);
		// The list changes only when the action's finished callback refreshes it, so the test
		// polls for the fourth item.
		waitFor(() -> items(wayback).size() == 4);
		assertEquals(Arrays.asList("1", "2", "3", "4"), onEdt(() -> revisions(wayback)));
		assertEquals(Messages.getLocalizedText("lastRevision"), onEdt(() -> labels(wayback, 3).get(0).getText()));
		// The new revision must copy every property of revision 1 except the created time, which
		// must be new.
		final Properties first = load("1.properties");
		final Properties fourth = load("4.properties");
		first.remove("created");
		// remove returns the value it drops, so this one line checks that the time changed and
		// takes it out before the other properties are compared.
		assertFalse(fourth.remove("created").equals("2026-12-01T10:15"));
		assertEquals(first, fourth);
	}

	@Test
	public void deletingTheSecondRevisionRemovesItAndCancellingChangesNothing() throws Exception {
		final WaybackPanel wayback = open("doc", 3);
		final JButton delete = onEdt(() -> items(wayback).get(1).getDeleteButton());
		// Cancelling must leave the file and all three items in place. The same delete button then
		// opens a fresh dialog for the real deletion.
		click(openDialog(delete), Messages.getLocalizedText("cancel"));
		assertTrue(new File(doc, "2.properties").exists());
		assertEquals(3, (int) onEdt(() -> items(wayback).size()));
		click(openDialog(delete), Text.DELETE);
		waitFor(() -> items(wayback).size() == 2);
		assertFalse(new File(doc, "2.properties").exists());
		assertEquals(Arrays.asList("1", "3"), onEdt(() -> revisions(wayback)));
	}

	/** Opens the document's wayback in the main frame, busy at first, and waits for its items to be laid out. */
	private static WaybackPanel open(final String documentKey, final int count) throws Exception {
		final WaybackPanel wayback = onEdt(() -> {
			final JFrame frame = MainFrameUtilities.getMainFrame();
			// Clearing the content pane keeps only one wayback in the main frame, which is shared
			// by all tests and made on first use.
			frame.getContentPane().removeAll();
			final JComponent panel = new WaybackFactory().getWaybackPanel(documentKey, new WindowAdapter() { });
			frame.add(panel);
			frame.pack();
			frame.setVisible(true);
			final WaybackPanel opened = find(panel, WaybackPanel.class).get(0);
			assertFalse("busy while loading", opened.revisionScroll.getParent().isVisible());
			return opened;
		});
		// Ready means the scroll's parent is visible and the item count matches. When there are
		// items, the first must also have been laid out with a width above zero.
		waitFor(() -> wayback.revisionScroll.getParent().isVisible() && items(wayback).size() == count
				&& (count == 0 || items(wayback).get(0).getWidth() > 0));
		return wayback;
	}

	private static List<RevisionItem> items(final WaybackPanel wayback) {
		return find(wayback.revisionPanel, RevisionItem.class);
	}

	private static List<String> revisions(final WaybackPanel wayback) {
		final List<String> revisions = new ArrayList<String>();
		for (final RevisionItem item : items(wayback)) {
			revisions.add(item.revision.getRevision());
		}
		return revisions;
	}

	private static List<JLabel> labels(final WaybackPanel wayback, final int index) {
		return find(items(wayback).get(index), JLabel.class);
	}

	private static RevisionPreview preview(final WaybackPanel wayback, final int index) {
		return find(items(wayback).get(index), RevisionPreview.class).get(0);
	}

	/**
	 * Walks the whole component tree depth first, so results come in tree order with each parent
	 * before its children, and matches nested inside other matches are found too.
	 */
	private static <T> List<T> find(final Container container, final Class<T> type) {
		final List<T> found = new ArrayList<T>();
		for (final Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(find((Container) component, type));
			}
		}
		return found;
	}

	private static void moveOver(final WaybackPanel wayback, final RevisionItem item) throws Exception {
		onEdt(() -> {
			wayback.revisionPanel.dispatchEvent(new MouseEvent(wayback.revisionPanel, MouseEvent.MOUSE_MOVED, 0, 0,
					item.getX() + 10, item.getY() + 10, 0, false));
			return null;
		});
	}

	private static void mouse(final Component component, final int id) throws Exception {
		onEdt(() -> {
			// Dispatching directly skips the event queue, so the listeners run within this onEdt
			// call; click count is 1 at point 5,5.
			component.dispatchEvent(new MouseEvent(component, id, 0, 0, 5, 5, 1, false));
			return null;
		});
	}

	/** Clicks the button, which opens a modal dialog, and gives the dialog once it shows. */
	private static JDialog openDialog(final JButton button) throws Exception {
		// The click is queued instead of sent through onEdt, because showing a modal dialog blocks
		// inside the listener until it closes, and onEdt would time out.
		SwingUtilities.invokeLater(() -> button.dispatchEvent(
				new MouseEvent(button, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		final List<JDialog> showing = new ArrayList<JDialog>();
		waitFor(() -> {
			// The poll ends at the first pass that finds a showing dialog, and the first dialog
			// found is returned.
			for (final Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					showing.add((JDialog) window);
				}
			}
			return !showing.isEmpty();
		});
		return showing.get(0);
	}

	private static void click(final JDialog dialog, final String text) throws Exception {
		onEdt(() -> {
			for (final JButton button : find(dialog, JButton.class)) {
				if (text.equals(button.getText())) {
					// doClick presses the pane's option button, which sets the pane's value and
					// closes the dialog; the wait below ensures it has hidden.
					button.doClick();
				}
			}
			return null;
		});
		waitFor(() -> !dialog.isShowing());
	}

	private static BufferedImage read(final File file) {
		try {
			return ImageIO.read(file);
		} catch (final IOException e) {
			// An IOException, for example from a missing file, becomes null like undecodable
			// content, so that waitFor can keep polling until the thumbnail is ready.
			return null;
		}
	}

	private void write(final String name, final String content) throws IOException {
		Files.write(new File(doc, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	private Properties load(final String name) throws IOException {
		final Properties properties = new Properties();
		try (InputStream in = new FileInputStream(new File(doc, name))) {
			properties.load(in);
		}
		return properties;
	}

	private static <T> T onEdt(final Callable<T> call) throws Exception {
		// Runs the call on the event thread and blocks the test thread for up to ten seconds; an
		// exception from the call comes back wrapped in an ExecutionException.
		final FutureTask<T> task = new FutureTask<T>(call);
		SwingUtilities.invokeLater(task);
		return task.get(10, TimeUnit.SECONDS);
	}

	private static void waitFor(final Callable<Boolean> condition) throws Exception {
		// Checks the condition on the event thread every 50 ms and fails with "timed out" once ten
		// seconds have passed.
		for (final long end = System.currentTimeMillis() + 10000; !onEdt(condition); Thread.sleep(50)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}

}
