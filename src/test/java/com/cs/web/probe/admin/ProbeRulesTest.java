/*
 * Checks two rules against the copied defaults. One is which global settings
 * isConfigurationComplete requires for the enabled setup pages. The other is how getProbeFilePath
 * builds a probe file name from the type and tokens.
 */
package com.cs.web.probe.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;

import org.junit.Test;

import com.cs.core.probe.conf.ProbeConfigDef;
import com.cs.core.web.wizard.data.WizardData;

/**
 * The rules the status and add pages rest on: which settings are required, and how a probe file
 * is named.
 */
public class ProbeRulesTest extends PageTestSupport {

	@Test
	public void requiredSettingsFollowTheEnabledPages() throws Exception {
		// Each writeSettings call rewrites the full default set first, so a blank value from an
		// earlier step never carries over.
		writeSettings();
		assertTrue(ProbeUtils.isConfigurationComplete());
		writeSettings("LoginUser", "");
		assertFalse(ProbeUtils.isConfigurationComplete());
		// Without createUser in setup.pages, the blank LoginUser no longer counts.
		System.setProperty("setup.pages", "basicInfo,ftpInfo,dataCollectionInfo,getTimeZone");
		assertTrue(ProbeUtils.isConfigurationComplete());
		writeSettings("FtpPassword", "");
		assertFalse(ProbeUtils.isConfigurationComplete());
		System.setProperty("setup.pages", "basicInfo");
		assertTrue(ProbeUtils.isConfigurationComplete());
		// UUID stays required even when only basicInfo is enabled.
		writeSettings("UUID", "");
		assertFalse(ProbeUtils.isConfigurationComplete());
	}

	@Test
	public void probeFilePathJoinsTypeAndTokens() throws Exception {
		// The test expects ':', '/', '_' and '\' in token values to become '-', so "a:b/c_d\e"
		// becomes "a-b-c-d-e".
		writeSettings("CustomerName", "Acme_Co");
		WizardData wizardData = new WizardData(ProbeConfigDef.getByType("VMware"), null,
				Collections.singletonMap("Host", "a:b/c_d\\e"), null);
		File folder = new File(data, "probeconfig");
		assertEquals(new File(folder, "VMware_Acme-Co_a-b-c-d-e.properties").getPath(),
				ProbeAdminUtil.getProbeFilePath(wizardData, "VMware", "SiteName", "Host"));
		// A token with no value leaves an empty segment: with no Port, the name ends
		// "Acme-Co_.properties".
		assertEquals(new File(folder, "VMware_Acme-Co_.properties").getPath(),
				ProbeAdminUtil.getProbeFilePath(wizardData, "VMware", "SiteName", "Port"));
	}
}
