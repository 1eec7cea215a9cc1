/*
 * Checks the global settings through ReconfigureSettings and Status2. It covers a first setup from
 * a folder with no settings file, changing the port and time zone, and setup pages switched off
 * with setup.pages. It also checks that the update notice follows AvailableVersion.
 */
package com.cs.web.probe.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Test;

import unnamed.CommonUtils;

/**
 * Entering and changing the global settings through Reconfigure, and the update notice.
 */
public class SettingsTest extends PageTestSupport {

	/**
	 * A complete form post as name, value pairs. Value slots are odd indexes: 13 is TechName, 21
	 * FtpPort, 29 TimeZone.
	 */
	private static final String[] SETTINGS = { "form_name", "form", "LoginUser", "admin", "LoginPassword", "pw",
			"CustomerName", "Acme", "AdminName", "Ann", "AdminEmail", "ann@acme.test", "TechName", "Tom", "TechEmail",
			"tom@acme.test", "FtpMethod", "FTP", "FtpServer", "localhost", "FtpPort", "2121", "FtpUser", "u",
			"FtpPassword", "p", "DataCollectionEndTime", "2099-12-31 18:00", "TimeZone", "Etc/UTC", "save", "Save" };

	@After
	public void enableAllPages() {
		// Clears setup.pages after each test, so every setup page is on again for the next one.
		System.clearProperty("setup.pages");
	}

	@Test
	public void newInstallIsSetUpThroughReconfigure() throws Exception {
		// No writeSettings here, so the test starts as a new install with no global.properties.
		request(Status2.class, "form_name", "status", "reconfigure", "Reconfigure");
		assertTrue(container.getRedirect().endsWith("/reconfigure-settings.htm"));
		String[] missingTechName = SETTINGS.clone();
		// Blanks TechName; the refused post must not create the settings file.
		missingTechName[13] = "";
		assertTrue(request(ReconfigureSettings.class, missingTechName).contains("You must enter a value for Technical contact name"));
		assertFalse(new File(data, "global.properties").exists());

		request(ReconfigureSettings.class, SETTINGS);
		assertTrue(container.getRedirect().endsWith("/status2.htm"));
		// The page adds a UUID that the form never sent.
		assertFalse(CommonUtils.isEmpty(CommonUtils.loadProperties(new File(data, "global.properties")).getProperty("UUID")));
		String html = request(Status2.class);
		assertTrue(html.contains("name=\"refresh\"") && html.contains("name=\"addProbe\"") && html.contains("id=\"ftpTable\""));
	}

	@Test
	public void reconfigureChangesPortAndTimeZone() throws Exception {
		writeSettings();
		request(Status2.class, "form_name", "status", "reconfigure", "Reconfigure");
		assertEquals("/reconfigure-settings.htm", container.getForward());
		assertTrue(request(ReconfigureSettings.class).contains("name=\"FtpPort\" id=\"form_FtpPort\" value=\"2121\""));
		String[] changed = SETTINGS.clone();
		changed[21] = "2200";
		changed[29] = "Asia/Tokyo";
		request(ReconfigureSettings.class, changed);
		String html = request(Status2.class);
		assertTrue(html.contains(">2200</td>"));
		// The stored end time is 18:00. Shown in Tokyo, 9 hours ahead of the stored time, it
		// becomes 03:00 of the next day, the next year here.
		assertTrue(html.contains("Time zone: Japan Standard Time"));
		assertTrue(html.contains("Data collection end time: 01 Jan 2100 03:00:00"));
	}

	@Test
	public void disabledSetupPageIsNeitherAskedNorRequired() throws Exception {
		System.setProperty("setup.pages", "basicInfo,ftpInfo,dataCollectionInfo,getTimeZone");
		// With createUser off, the login fields are neither shown nor saved, yet the settings
		// still count as complete.
		assertFalse(request(ReconfigureSettings.class).contains("LoginUser"));
		request(ReconfigureSettings.class, SETTINGS);
		assertFalse(CommonUtils.loadProperties(new File(data, "global.properties")).containsKey("LoginUser"));
		assertTrue(ProbeUtils.isConfigurationComplete());
	}

	@Test
	public void updateNoticeFollowsTheAvailableVersion() throws Exception {
		writeSettings("AvailableVersion", "2.0");
		assertTrue(request(Status2.class).contains("An update of the application is available."));
		// isUpdateAvailable hides the notice when the trimmed AvailableVersion equals app.version,
		// so the test relies on this value matching it.
		writeSettings("AvailableVersion", "1.0");
		assertFalse(request(Status2.class).contains("An update of the application is available."));
	}
}
