/*
 * Builds the dialogs that confirm reverting a document to a revision or deleting a revision. Both
 * go through one shared builder and differ only in their message keys, their confirm text and the
 * name of the host action. Confirming runs that action through the action manager with a callback,
 * the document key and the revision, and the callback refreshes the revisions once the action
 * reports it has finished.
 */
package com.callavo.pascal.wayback.ui.v2.factory;

import com.callavo.pascal.services.action.CloudActionAdapter;
import com.callavo.pascal.services.cloud.IRevisionData;
import com.callavo.pascal.wayback.osgi.Messages;
import com.callavo.pascal.wayback.osgi.OverlayManager;
import com.callavo.pascal.wayback.osgi.ServiceManager;
import com.callavo.pascal.wayback.resources.Text;
import com.callavo.pascal.wayback.ui.RevisionRefreshable;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.MessageFormat;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Creates the dialogs that revert a document to a revision, or delete a revision.
 */
public final class UIFactory {

	private UIFactory() {

	}

	public static JDialog createGoWayBackDialog(final Frame owner, final RevisionRefreshable refreshable,
			final String documentKey, final IRevisionData revision) {

		return createConfirmDialog(owner, "revertTitle", "revertMessage", Text.REVERT, "revertRevision",
				refreshable, documentKey, revision);

	}

	public static JDialog createDeleteRevisionDialog(final Frame owner, final RevisionRefreshable refreshable,
			final String documentKey, final IRevisionData revision) {

		return createConfirmDialog(owner, "deleteTitle", "deleteMessage", Text.DELETE, "deleteRevision",
				refreshable, documentKey, revision);

	}

	/**
	 * A dialog over the overlay asking to confirm; confirming runs the host's action on the revision,
	 * then refreshes the revisions.
	 */
	private static JDialog createConfirmDialog(final Frame owner, final String titleKey, final String messageKey,
			final String confirm, final String actionName, final RevisionRefreshable refreshable,
			final String documentKey, final IRevisionData revision) {

		// The date is written in full with a short time in the user locale. The message pattern
		// gets the revision name as argument 0 and this date as argument 1.
		final String date = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT,
				Messages.getUserLocale()).format(revision.getCreatedDate());
		final String message = MessageFormat.format(Messages.getLocalizedText(messageKey), revision.getRevision(), date);
		final String cancel = Messages.getLocalizedText("cancel");

		// The confirm and cancel texts are the only two options, and cancel is the initial value,
		// so the default choice does not run the action.
		final JOptionPane pane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE, JOptionPane.DEFAULT_OPTION,
				null, new Object[] { confirm, cancel }, cancel);

		pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, new PropertyChangeListener() {

			@Override
			public void propertyChange(final PropertyChangeEvent event) {

				// The pane's value is the option object that was chosen, so equals picks out
				// confirm. Any other value, such as cancel or the value set when the dialog is
				// closed, runs nothing.
				if (confirm.equals(event.getNewValue())) {

					ServiceManager.getActionManager().runAction(actionName, new Object[] { new CloudActionAdapter() {

						@Override
						public void finished(final Object result) {

							refreshable.refreshRevisions();

						}

					}, documentKey, revision });

				}

			}

		});

		final JDialog dialog = pane.createDialog(owner, Messages.getLocalizedText(titleKey));
		// Centring on the overlay needs OverlayManager to be set first; with a null overlay, Swing
		// centres the dialog on the screen.
		dialog.setLocationRelativeTo(OverlayManager.getOverlay());
		return dialog;

	}

}
