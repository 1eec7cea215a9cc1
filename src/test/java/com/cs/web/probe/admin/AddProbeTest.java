/*
 * Drives AddProbe2 and Status2 through the mock container and checks how a probe file is saved.
 * The checks cover the file's name and encrypted password, the refusal of duplicates and empty
 * fields, editing in place, and the Status2 edit link that follows the end time. They also check
 * the type validator that saveProbeConfig consults.
 */
package com.cs.web.probe.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.cs.core.probe.conf.ProbeConfig;
import com.cs.core.probe.conf.ProbeConfigDef;
import com.cs.core.web.wizard.data.WizardData;
import com.cs.core.web.wizard.data.WizardRepetitiveStepData;

import unnamed.CommonUtils;
import unnamed.Encryptor;

/**
 * Adding and editing probes through AddProbe2, and the save rules under it.
 */
public class AddProbeTest extends PageTestSupport {

	/**
	 * The test expects the underscore in the customer name Acme_Co to become a hyphen in the file
	 * name, while SiteName keeps "Acme_Co".
	 */
	private static final String VC1 = "probeconfig/VMware_Acme-Co_vc1.test.properties";

	/**
	 * JUnit runs the superclass's startContainer first, so the data folder exists before the
	 * settings are written.
	 */
	@Before
	public void settings() throws Exception {
		writeSettings("CustomerName", "Acme_Co");
	}

	@Test
	public void addedProbeIsSavedUnderItsTokens() throws Exception {
		request(Status2.class, "form_name", "status", "addProbe", "Add Probe");
		assertEquals("/add-probe2.htm", container.getForward());
		assertTrue(request(AddProbe2.class).contains("<option value=\"VMware\">VMware</option>"));
		// The host is given with spaces around it; the saved Host must be trimmed.
		assertTrue(save("VMware", "", " vc1.test ", "secret"));
		java.util.Properties saved = CommonUtils.loadProperties(new File(data, VC1));
		assertEquals("Acme_Co", saved.getProperty("SiteName"));
		assertEquals("vc1.test", saved.getProperty("Host"));
		// The password round-trips through Encryptor but is not stored as typed.
		assertEquals("secret", Encryptor.decrypt(saved.getProperty("Password")));
		assertFalse("secret".equals(saved.getProperty("Password")));
		assertTrue(request(Status2.class).contains(">vc1.test</a>"));
	}

	@Test
	public void duplicateAndEmptyFieldAreRefused() throws Exception {
		assertTrue(save("VMware", "", "vc1.test", "secret"));
		// Same type and host with a different password is still a duplicate, so the password is
		// not part of the comparison.
		assertFalse(save("VMware", "", "vc1.test", "other"));
		assertTrue(container.getHtml().contains("A probe with same details is already found."));
		// The same host under another type is accepted.
		assertTrue(save("Network", "", "vc1.test", "secret"));
		assertFalse(save("VMware", "", "", "secret"));
		assertTrue(container.getHtml().contains("You must enter a value for Host"));
	}

	@Test
	public void editFillsTheFieldsAndRewritesTheProbe() throws Exception {
		save("VMware", "", "vc1.test", "secret");
		// fn opens the saved probe for editing; the form is filled with its values and the
		// password is shown decrypted.
		String html = request(AddProbe2.class, "fn", "VMware_Acme-Co_vc1.test.properties");
		assertTrue(html.contains("name=\"Host\" id=\"form_Host\" value=\"vc1.test\""));
		assertTrue(html.contains("name=\"Password\" id=\"form_Password\" value=\"secret\""));
		// A save that redirects leaves no HTML. The probe count stays 1 because the edited file is
		// rewritten in place.
		assertTrue(request(AddProbe2.class, "form_name", "form", "fn", "VMware_Acme-Co_vc1.test.properties", "Host", "vc1.test",
				"Port", "443", "User", "root", "Password", "secret", "save", "Save").isEmpty());
		assertEquals("root", CommonUtils.loadProperties(new File(data, VC1)).getProperty("User"));
		assertEquals(1, ProbeConfig.getAll().size());

		// Builds wizard data for the existing probe with no field values and no error builder. The
		// save must fail and leave the file in place.
		WizardData noFields = new WizardData(ProbeConfigDef.getByType("VMware"),
				ProbeConfig.getByFileName("VMware_Acme-Co_vc1.test.properties"), Collections.<String, String> emptyMap(), null);
		assertFalse(ProbeAdminUtil.saveProbeConfig(noFields, new File(data, VC1).getPath(), null));
		assertTrue(new File(data, VC1).exists());
	}

	@Test
	public void editLinkFollowsTheDataCollectionEndTime() throws Exception {
		save("Network", "", "sw1.test", "secret");
		assertTrue(request(Status2.class).contains("onClick=\"return editNetworkProbe('Network_Acme-Co_sw1.test.properties');\""));
		// With an end time in the past, the test expects an empty onClick handler in place of
		// editNetworkProbe.
		writeSettings("DataCollectionEndTime", "2000-01-01 00:00");
		assertTrue(request(Status2.class).contains("onClick=\"return ;\" style=\"display:;\">Edit</a>"));

		// createUser and the other listed pages are on, but dataCollectionInfo is off. With the
		// end time removed, the edit link comes back.
		System.setProperty("setup.pages", "createUser,basicInfo,ftpInfo,getTimeZone");
		writeSettings("DataCollectionEndTime", null);
		assertTrue(request(Status2.class).contains("onClick=\"return editNetworkProbe('Network_Acme-Co_sw1.test.properties');\""));
	}

	@Test
	public void passwordIsStoredAsEnteredWhenEncryptionIsOff() throws Exception {
		// Turns off encrypt.password in the VMware type's defaults file, which writeProbe updates
		// in the copied folder.
		writeProbe("vmware_default.properties", "encrypt.password", "false");
		save("VMware", "", "vc1.test", "secret");
		assertEquals("secret", CommonUtils.loadProperties(new File(data, VC1)).getProperty("Password"));
	}

	@Test
	public void duplicateCheckSkipsSiteNameAndTheEditedProbe() throws Exception {
		save("VMware", "", "vc1.test", "secret");
		ProbeConfig existing = ProbeConfig.getByFileName("VMware_Acme-Co_vc1.test.properties");
		// The validator does not mark a different host as a duplicate. It does mark the same host,
		// unless it is checking the probe being edited.
		assertFalse(validator(null, "vc2.test").hasProbeWithSameConfiguration());
		assertTrue(validator(null, "vc1.test").hasProbeWithSameConfiguration());
		assertFalse(validator(existing, "vc1.test").hasProbeWithSameConfiguration());
	}

	@Test
	public void saveIsCheckedByTheTypesValidator() throws Exception {
		// Builds a type definition in memory whose "validator" entry names the class that
		// saveProbeConfig is expected to use.
		Map<String, Object> def = new HashMap<String, Object>();
		def.put("type", "VMware");
		def.put("fileNameTokens", java.util.Arrays.asList("SiteName", "Host"));
		def.put("properties", Collections.singletonList(Collections.singletonMap("name", "Host")));
		def.put("validator", AlwaysDuplicate.class.getName());
		StringBuilder error = new StringBuilder();
		WizardData wizardData = new WizardData(new ProbeConfigDef(def), null, Collections.singletonMap("Host", "new.test"), null);
		// AlwaysDuplicate makes the save fail with the duplicate message written into the error
		// builder.
		assertFalse(ProbeAdminUtil.saveProbeConfig(wizardData, new File(data, "x.properties").getPath(), error, "Host"));
		assertEquals("A probe with same details is already found.", error.toString());

		// A class name that cannot be loaded gives the generic failure text instead.
		def.put("validator", "no.such.Validator");
		// Empties the builder so the next assertion sees only the new message.
		error.setLength(0);
		assertFalse(ProbeAdminUtil.saveProbeConfig(wizardData, new File(data, "x.properties").getPath(), error, "Host"));
		assertEquals("Failed to save the configuration", error.toString());

		// With no validator and Host as the only token, the same wizard data saves.
		def.remove("validator");
		def.put("fileNameTokens", Collections.singletonList("Host"));
		assertTrue(ProbeAdminUtil.saveProbeConfig(wizardData, new File(data, "x.properties").getPath(), error, "Host"));
	}

	/**
	 * A validator that reports every configuration as already present; it passes null as the
	 * fourth constructor argument.
	 */
	public static class AlwaysDuplicate extends ProbeValidator {

		public AlwaysDuplicate(WizardData wizardData, List<WizardRepetitiveStepData> data, int index) {
			super(wizardData, data, index, null);
		}

		@Override
		public boolean hasProbeWithSameConfiguration() {
			return true;
		}
	}

	/**
	 * edited is null for a new probe; fields always carry Port 443 and SiteName Acme_Co, so the
	 * checks vary by host alone.
	 */
	private ProbeValidator validator(ProbeConfig edited, String host) {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("Host", host);
		fields.put("Port", "443");
		fields.put("SiteName", "Acme_Co");
		ProbeConfigDef def = ProbeConfigDef.getByType("VMware");
		return new GenericUniqueProbeValidator(new WizardData(def, edited, fields, null), null, 0, "VMware", "SiteName", "Host",
				"Port");
	}

	/** Saves a new probe through the page; true when it was saved. */
	private boolean save(String type, String fn, String host, String password) {
		// XENSERVER forms take the password in XenPassword instead of Password.
		request(AddProbe2.class, "form_name", "form", "type", type, "fn", fn, "Host", host, "Port", "443", "User", "admin",
				type.equals("XENSERVER") ? "XenPassword" : "Password", password, "save", "Save");
		// String.valueOf turns a missing redirect into "null", so a refused save returns false
		// instead of throwing.
		return String.valueOf(container.getRedirect()).endsWith("/status2.htm");
	}
}
