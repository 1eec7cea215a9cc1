/*
 * Looks up a message text in the messages bundle, the default locale standing in for a null one,
 * and fills its %s or %S placeholders with the arguments in order.
 */
package com.cs.core.i18n;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the messages bundle; %S and %s in a text are filled from the arguments in order.
 */
public class AppMessages {

	public static String get(Locale locale, String key, Object... args) {
		String text;
		try {
			text = ResourceBundle.getBundle("messages", locale == null ? Locale.getDefault() : locale).getString(key);
		} catch (MissingResourceException e) {
			// A missing key becomes its own text, so its placeholders still get filled.
			text = key;
		}
		StringBuilder out = new StringBuilder();
		int next = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '%' && i + 1 < text.length() && (text.charAt(i + 1) == 's' || text.charAt(i + 1) == 'S')
					&& args != null && next < args.length) {
				out.append(args[next++]);
				i++;
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	public static String generateKeyAndReplace(Locale locale, String prefix, String key) {
		// For prefix PADUL_ and key FtpServer it looks up PADUL_FTPSERVER.
		return get(locale, prefix + key.toUpperCase());
	}
}
