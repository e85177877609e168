/*
 * Shows one revision of a document as a timeline card, with a preview on the left and, on the
 * right, a content panel of info labels above revert and delete buttons. The constructor builds
 * everything once, so the user and the revision must be set before the panels are created. The
 * buttons start hidden; the enclosing RevisionPanel shows them, sets hover and repaints on mouse
 * movement. Clicking a button opens a dialog from UIFactory, which gets the document key, the
 * revision and whatever refreshable is current at click time. The last flag draws an outlined
 * background, and otherwise hover draws a filled one.
 */
package com.callavo.pascal.wayback.ui;

import com.callavo.gaia.ui.MainFrameUtilities;
import com.callavo.pascal.services.cloud.IRevisionData;
import com.callavo.pascal.wayback.osgi.Messages;
import com.callavo.pascal.wayback.resources.Interface;
import com.callavo.pascal.wayback.resources.Text;
import com.callavo.pascal.wayback.ui.components.PrimaryButton;
import com.callavo.pascal.wayback.ui.helper.IconRenderer;
import com.callavo.pascal.wayback.ui.v2.factory.UIFactory;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Panel containing info about a revision. Buttons to interact with the revision
 */
public class RevisionItem extends JPanel {

	private static final long serialVersionUID = -6296424399933031040L;

	// Layout constraints for the info panel and the button panel
	private static final String[] CONTENT_CONSTRAINTS = { decode("@\022RE4q"), decode("P\030IE9") };

	/**
	 * Package-private so the anonymous button listeners and other classes in the package can read
	 * them.
	 */
	final IRevisionData revision;
	final String documentKey;

	private JButton revertButton;
	private JButton deleteButton;

	private final RevisionPreview preview;
	private final JPanel contentPanel;

	/**
	 * Read while the buttons are built to decide whether they get click listeners, and on every
	 * paint to choose the background.
	 */
	private boolean last;
	private boolean hover;
	private JLabel revisionLabel;
	/**
	 * Null until addRefreshable is called; the button listeners read this field when clicked, not
	 * when they are created.
	 */
	RevisionRefreshable refreshable;

	static boolean loopGuard = false;

	private IAuthenticatedUser user;
	
	public RevisionItem(final String documentKey, final IRevisionData revision) {

		this.documentKey = documentKey;
		this.revision = revision;
		// This default user always reports freedom, so the revert button is created enabled.
		this.user = new IAuthenticatedUser() {
			
			@Override
			public boolean hasFreedom() {
				return true;
			}
		};

		setOpaque(false);

		// Added before contentPanel; doLayout then gives both of them fixed bounds.
		preview = new RevisionPreview(documentKey, this.revision);

		add(preview);

		contentPanel = new JPanel();

		contentPanel.setOpaque(false);
		contentPanel.setLayout(new BorderLayout());

		final JPanel infoPanel = createInfoPanel();
		contentPanel.add(infoPanel, CONTENT_CONSTRAINTS[0]);

		final JPanel buttonPanel = createButtonPanel();

		buttonPanel.setOpaque(false);

		contentPanel.add(buttonPanel, CONTENT_CONSTRAINTS[1]);

		add(contentPanel);

	}

	// Reverses the XOR encoding of the stored constraint strings
	private static String decode(final String encoded) {

		// The key cycles over five values by position, so index 6 uses 6 % 5 = 1 and is XORed with
		// 119, the same as index 1. Applying the same XOR again restores the input.
		final char[] chars = encoded.toCharArray();

		for (int i = 0; i < chars.length; i++) {

			int key;
			switch (i % 5) {
			case 0:
				key = 3;
				break;
			case 1:
				key = 119;
				break;
			case 2:
				key = 60;
				break;
			case 3:
				key = 49;
				break;
			default:
				key = 81;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);

		}

		// intern returns the canonical String instance for these characters.
		return new String(chars).intern();

	}

	
	public final JButton getRevertButton() {
		
		return revertButton;
		
	}


	public final JButton getDeleteButton() {
		
		return deleteButton;
		
	}

	
	@Override
	public final void doLayout() {

		// The preview takes the left 253 pixels; the content panel starts 12 pixels after it and
		// ends at 265 + 260 = 525, the width RevisionPanel gives each item.
		preview.setBounds(0, 0, 253, 170);

		contentPanel.setBounds(265, 0, 260, 167);

	}

	private JPanel createButtonPanel() {

		final JPanel buttonPanel = new JPanel();

		deleteButton = createDeleteButton();

		buttonPanel.add(deleteButton);

		// Depends on user being assigned first, which the constructor does before building the
		// panels.
		revertButton = createRevertButton(user.hasFreedom());

		buttonPanel.add(revertButton);

		// Hidden until RevisionPanel's mouse-motion handler finds the pointer over this item.
		deleteButton.setVisible(false);
		revertButton.setVisible(false);

		return buttonPanel;

	}

	private JButton createRevertButton(boolean enable) {

		final JButton revertButton = new PrimaryButton(Text.REVERT,
				getFont().deriveFont(Font.BOLD, 11f), Interface.REVERT_LEFT,
				Interface.REVERT_MIDDLE, Interface.REVERT_RIGHT,
				Interface.LOCK_REVERT_LEFT, Interface.REVERT_MIDDLE, Interface.REVERT_RIGHT);

		revertButton.setOpaque(false);
		// A disabled button still gets the click listener below; only the PrimaryButton images
		// shown differ.
		revertButton.setEnabled(enable);
		
		if (!last) {
		
			revertButton.addMouseListener(new MouseAdapter() {
	
				@Override
				public void mouseClicked(final MouseEvent e) {
	
					UIFactory.createGoWayBackDialog(
							MainFrameUtilities.getMainFrame(), refreshable, documentKey,
							revision).setVisible(true);
	
				}
	
			});
		
		}

		return revertButton;

	}

	private JButton createDeleteButton() {

		final JButton deleteButton = new PrimaryButton(Text.DELETE,
				getFont().deriveFont(Font.BOLD, 11f), Interface.DELETE_LEFT,
				Interface.DELETE_MIDDLE, Interface.DELETE_RIGHT,
				Interface.DISABLED_LEFT, Interface.DISABLED_MIDDLE,
				Interface.DISABLED_RIGHT);

		deleteButton.setOpaque(false);

		if (!last) {

			deleteButton.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(final MouseEvent e) {

					UIFactory.createDeleteRevisionDialog(
							MainFrameUtilities.getMainFrame(), refreshable, documentKey,
							revision).setVisible(true);

				}

			});

		}

		return deleteButton;

	}

	private JPanel createInfoPanel() {

		final String revisionName = revision.getRevision();

		// Keeping this label in a field lets setRevisionName replace its whole text, including the
		// keyword prefix.
		revisionLabel = new JLabel(Text.KEYWORD + " " + revisionName);

		final JPanel infoPanel = new JPanel();

		infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));
		infoPanel.setOpaque(false);

		final Date date = revision.getCreatedDate();
		// Formats the date in FULL style and the time in SHORT style, using the user's locale from
		// Messages.
		final String format = DateFormat.getDateTimeInstance(DateFormat.FULL,
				DateFormat.SHORT, Messages.getUserLocale()).format(date);
		final JLabel dateLabel = new JLabel(format);

		infoPanel.add(revisionLabel);
		infoPanel.add(dateLabel);

		// The platform row with its icon is added only when the revision reports a platform name.
		if (revision.getPlatformName() != null) {

			final String platformName = revision.getPlatformName();
			final ImageIcon platformIcon = IconRenderer
					.getPlatformIcon(platformName);

			infoPanel.add(new JLabel(platformName, platformIcon, SwingConstants.LEFT));

		}

		return infoPanel;

	}

	public final void setRevisionName(final String name) {

		revisionLabel.setText(name);

	}

	@Override
	protected final void paintComponent(final Graphics g) {

		super.paintComponent(g);

		// last takes precedence, so a last item never shows the hover fill. Width and height minus
		// one keep the outline stroke inside the bounds, and both shapes use 30-pixel corner arcs.
		if (last) {

			g.setColor(Interface.CURRENT_BACKGROUND);

			g.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 30, 30);

			g.setColor(RevisionPanel.LINE_START);

			g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 30, 30);

		} else if (hover) {

			g.setColor(Interface.HOVER_BACKGROUND);
			g.fillRoundRect(0, 0, getWidth(), getHeight(), 30, 30);

		}

	}

	public final void setLast(final boolean value) {

		this.last = value;

	}

	public final void setHover(final boolean value) {

		this.hover = value;

	}

	/**
	 * Replaces any earlier refreshable; only the latest one is handed to the dialogs.
	 */
	public void addRefreshable(final RevisionRefreshable refreshable) {

		this.refreshable = refreshable;

	}

}
