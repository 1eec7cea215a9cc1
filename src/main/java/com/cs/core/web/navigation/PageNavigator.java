package com.cs.core.web.navigation;

import java.util.Arrays;

import com.cs.core.AppProperties;

/**
 * The setup pages (createUser, basicInfo, ftpInfo, dataCollectionInfo, getTimeZone); app.properties
 * lists those that are enabled in setup.pages.
 */
public class PageNavigator {

	public static boolean isPageEnabled(String name) {
		String pages = AppProperties.get("setup.pages");
		return pages != null && Arrays.asList(pages.split("\\s*,\\s*")).contains(name);
	}
}
