package com.callavo.pascal.wayback.resources;

import com.callavo.pascal.wayback.osgi.Messages;

/**
 * Texts of the revision items, from the messages bundle.
 */
public final class Text {

	public static final String REVERT = Messages.getLocalizedText("revert");

	public static final String DELETE = Messages.getLocalizedText("delete");

	public static final String KEYWORD = Messages.getLocalizedText("keyword");

	private Text() {

	}

}
