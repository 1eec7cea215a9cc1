package com.cs.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The application settings of app.properties on the class path; a system property of the same
 * name wins.
 */
public class AppProperties {

	private static final Properties props = new Properties();

	static {
		try (InputStream in = AppProperties.class.getResourceAsStream("/app.properties")) {
			props.load(in);
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("app.properties cannot be read", e);
		}
	}

	public static String get(String key) {
		return System.getProperty(key, props.getProperty(key));
	}
}
