/*
 * Looks each text up again from the messages bundle in the JVM's default locale, which also serves
 * as the user locale for dates.
 */
package com.callavo.pascal.wayback.osgi;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Localized texts of the plug-in, from its messages bundle.
 */
public final class Messages {

	private static final String BUNDLE_NAME = "com.callavo.pascal.wayback.resources.messages";

	private Messages() {

	}

	public static Locale getUserLocale() {

		return Locale.getDefault();

	}

	public static String getLocalizedText(final String key) {

		// A key missing from the bundle makes getString throw MissingResourceException.
		return ResourceBundle.getBundle(BUNDLE_NAME, getUserLocale()).getString(key);

	}

}
