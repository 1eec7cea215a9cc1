/*
 * Decides whether global setup is finished. It checks that each global property collected by an
 * enabled wizard page is non-empty, plus the UUID, which is required whatever pages are enabled.
 * Checking stops at the first empty value, which is logged by its key name.
 */
package com.cs.web.probe.admin;

import com.cs.core.web.navigation.PageNavigator;

import java.io.IOException;

import unnamed.CommonUtils;
import unnamed.GlobalProperties;
import unnamed.Logger;

public class ProbeUtils {

	/**
	 * Groups are checked in this order: createUser (login user and password), basicInfo (customer,
	 * admin and tech contacts), ftpInfo (method, server, port, user, password), dataCollectionInfo
	 * and getTimeZone. A disabled page skips its keys entirely; with ftpInfo off, for example, an
	 * empty FtpServer still allows true. An IOException from loading the global properties reaches
	 * the caller instead of producing false.
	 */
	public static boolean isConfigurationComplete() throws IOException {

		GlobalProperties gps = GlobalProperties.getInstance();

		// Page enablement is read from PageNavigator on every call, so the required set follows
		// the current navigation setup.
		if (PageNavigator.isPageEnabled("createUser")) {

			String loginUserName = gps.getProperty("LoginUser");
			if (CommonUtils.isEmpty(loginUserName)) {
				// Only the first missing key is logged per call; the next one shows up only after
				// this one is filled.
				Logger.log("CORLI_%S_EMPTY_IN_GLOBAL_PROPERTIES", "LoginUser");
				return false;
			}
			String loginPassword = gps.getProperty("LoginPassword");
			if (CommonUtils.isEmpty(loginPassword)) {
				Logger.log("CORLI_%S_EMPTY_IN_GLOBAL_PROPERTIES", "LoginPassword");
				return false;
			}
		}

		if (PageNavigator.isPageEnabled("basicInfo")) {
			String customerName = gps.getProperty("CustomerName");
			if (CommonUtils.isEmpty(customerName)) {
				Logger.log("CORLI_%S_EMPTY_IN_GLOBAL_PROPERTIES", "CustomerName");
				return false;
			}
			String adminName = gps.getProperty("AdminName");
			if (CommonUtils.isEmpty(adminName)) {
				Logger.log("CORLI_%S_EMPTY_IN_GLOBAL_PROPERTIES", "AdminName");
				return false;
			}
			String adminEmail = gps.getProperty("AdminEmail");
			if (CommonUtils.isEmpty(adminEmail)) {
				Logger.log("CORLI_%S_EMPTY_IN_GLOBAL_PROPERTIES", "AdminEmail");
				return false;
			}
			String techName = gps.getProperty("TechName");
			if (CommonUtils.isEmpty(techName)) {
				Logger.log("CORLI_%S_EMPTY_IN_GLOBAL_PROPERTIES", "TechName");
				return false;
			}
			String techEmail = gps.getProperty("TechEmail");
			if (CommonUtils.isEmpty(techEmail)) {
				Logger.log("CORLI_%S_EMPTY_IN_GLOBAL_PROPERTIES", "TechEmail");
				return false;
			}
		}

		if (PageNavigator.isPageEnabled("ftpInfo")) {
			String ftpMethod = gps.getProperty("FtpMethod");
			if (CommonUtils.isEmpty(ftpMethod)) {
				Logger.log("CORLI_%S_EMPTY_IN_GLOBAL_PROPERTIES", "FtpMethod");
				return false;
			}
			String ftpServer = gps.getProperty("FtpServer");
			if (CommonUtils.isEmpty(ftpServer)) {
				Logger.log("CORLI_%S_EMPTY_IN_GLOBAL_PROPERTIES", "FtpServer");
				return false;
			}
			String ftpPort = gps.getProperty("FtpPort");
			if (CommonUtils.isEmpty(ftpPort)) {
				Logger.log("CORLI_%S_EMPTY_IN_GLOBAL_PROPERTIES", "FtpPort");
				return false;
			}
			String ftpUser = gps.getProperty("FtpUser");
			if (CommonUtils.isEmpty(ftpUser)) {
				Logger.log("CORLI_%S_EMPTY_IN_GLOBAL_PROPERTIES", "FtpUser");
				return false;
			}
			String ftpPassword = gps.getProperty("FtpPassword");
			if (CommonUtils.isEmpty(ftpPassword)) {
				Logger.log("CORLI_%S_EMPTY_IN_GLOBAL_PROPERTIES", "FtpPassword");
				return false;
			}
		}

		if (PageNavigator.isPageEnabled("dataCollectionInfo")) {
			String dataCollectionTime = gps.getProperty("DataCollectionEndTime");
			if (CommonUtils.isEmpty(dataCollectionTime)) {
				Logger.log("CORLI_%S_EMPTY_IN_GLOBAL_PROPERTIES", "DataCollectionEndTime");
				return false;
			}
		}

		if (PageNavigator.isPageEnabled("getTimeZone")) {
			String timeZone = gps.getProperty("TimeZone");
			if (CommonUtils.isEmpty(timeZone)) {
				Logger.log("CORLI_%S_EMPTY_IN_GLOBAL_PROPERTIES", "TimeZone");
				return false;
			}
		}

		// uuid is always necessary
		String uuid = gps.getProperty("UUID");
		if (CommonUtils.isEmpty(uuid)) {
			Logger.log("CORLI_%S_EMPTY_IN_GLOBAL_PROPERTIES", "UUID");
			return false;
		}

		return true;
	}
}
