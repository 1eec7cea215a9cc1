/*
 * Exercises the status page and the probe details page by writing settings and probe property
 * files into the test data directory, requesting a page class through the support helpers, and
 * checking the returned HTML for exact markup fragments. The status tests cover incomplete
 * settings, a full listing of probes with the FTP server, and a paged table whose sort and page
 * choice carry over to the next plain request. The details test checks which stored properties are
 * shown and that a password value is left out.
 */
package com.cs.web.probe.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * The status page and the probe details page, as the app serves them.
 */
public class StatusPageTest extends PageTestSupport {

	@Test
	public void incompleteSettingsShowOnlyReconfigure() {
		String html = request(Status2.class);
		assertTrue(html.contains("Please complete the configuration first."));
		assertTrue(html.contains("name=\"reconfigure\""));
		assertFalse(html.contains("name=\"refresh\""));
		assertFalse(html.contains("name=\"addProbe\""));
		assertFalse(html.contains("id=\"ftpTable\""));

		// A directory named like the settings file must not count as settings, so the page still
		// asks for configuration.
		new File(data, "global.properties").mkdir();
		assertTrue(request(Status2.class).contains("Please complete the configuration first."));
	}

	@Test
	public void completeSettingsListProbesAndFtpServer() throws Exception {
		writeSettings("FtpPort", "2199");
		writeProbe("VMware_Acme_vc1.properties", "Host", "vc1", "Port", "443", "SiteName", "Acme");
		// CanEdit false on sw1 is what should turn its edit action into the disabled span checked
		// below.
		writeProbe("Network_Acme_sw1.properties", "Host", "sw1", "Port", "161", "SiteName", "Acme", "CanEdit", "false");
		String html = request(Status2.class);
		assertTrue(html.contains("return showProbeData('VMware_Acme_vc1.properties');\">vc1</a>"));
		assertTrue(html.contains("return showProbeData('Network_Acme_sw1.properties');\">sw1</a>"));
		assertEquals(2, count(html, "<font color=\"gray\"><b>Stopped</b></font>"));
		// Four occurrences across the two freshly written, never-run probes.
		assertEquals(4, count(html, "Not known"));
		assertTrue(html.contains("return editProbe('VMware_Acme_vc1.properties');\" style=\"display:;\">Edit</a>"));
		assertTrue(html.contains("<span class=\"disabled\""));
		assertTrue(html.contains(">127.0.0.1</td><td style=\"white-space:nowrap;\">2199</td>"));
		assertFalse(html.contains("Proxy server"));
		assertTrue(html.contains("Time zone: Coordinated Universal Time"));
		assertTrue(html.contains("Data collection end time: 31 Dec 2099 18:00:00"));

		writeSettings("FtpProxyServer", "proxy1");
		assertTrue(request(Status2.class).contains("Proxy server"));
	}

	@Test
	public void tableKeepsPageAndSortWhenOpenedAgain() throws Exception {
		writeSettings();
		// Eleven probes, h10 through h20, so a ten-row first page leaves one row over.
		for (int i = 10; i < 21; i++) {
			writeProbe("VMware_Acme_h" + i + ".properties", "Host", "h" + i, "Port", "1");
		}
		assertEquals(10, count(request(Status2.class), "showProbeData('"));
		// Sorting by name descending puts h10 last, and page 1 is the second page, so the next
		// plain request shows only h10 if the table kept that state.
		request(Status2.class, "actionLink", "probeTable-controlLink", "ascending", "false", "column", "name", "page", "1");
		String html = request(Status2.class);
		assertEquals(1, count(html, "showProbeData('"));
		assertTrue(html.contains(">h10</a>"));
	}

	@Test
	public void detailsListStoredPropertiesWithoutSecrets() throws Exception {
		writeProbe("VMware_Acme_vc1.properties", "Host", "vc1", "Port", "443", "User", "admin", "Password", "x1",
				"SiteName", "Acme");
		String html = request(ViewProbeDetails.class, "fn", "VMware_Acme_vc1.properties");
		assertTrue(html.contains("<td>Probe Type</td>\n<td>VMware</td>"));
		assertTrue(html.contains("<td>Probe Name</td>\n<td>vc1</td>"));
		assertTrue(html.contains("<td>User</td>\n<td>admin</td>"));
		assertTrue(html.contains("<td>Site name</td>\n<td>Acme</td>"));
		// The stored password value must not appear anywhere in the page.
		assertFalse(html.contains("x1"));

		assertTrue(request(ViewProbeDetails.class, "fn", "nope.properties").contains("Probe details not found"));
	}

	/**
	 * Counts non-overlapping occurrences: the limit of -1 keeps trailing empty pieces, so "abab"
	 * split on "ab" gives three pieces and a count of 2.
	 */
	static int count(String text, String part) {
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}
}
