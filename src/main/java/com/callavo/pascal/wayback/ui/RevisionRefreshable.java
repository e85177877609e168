/*
 * Callback for components that reload their revision list on request.
 */
package com.callavo.pascal.wayback.ui;

public interface RevisionRefreshable {
	void refreshRevisions();
}
