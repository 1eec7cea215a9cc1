package com.cs.web.probe.admin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.click.MockContainer;
import org.apache.click.Page;
import org.junit.After;
import org.junit.Before;

/**
 * Runs the app's pages in click-mock's container, on a data folder of the test's own that holds
 * the shipped probe type defaults.
 */
public abstract class PageTestSupport {

	protected File data;

	protected MockContainer container;

	@Before
	public void startContainer() throws IOException {
		data = Files.createTempDirectory("probe-admin").toFile();
		System.setProperty("data", data.getPath());
		File probeConfig = new File(data, "probeconfig");
		probeConfig.mkdirs();
		for (File file : new File("data/probeconfig").listFiles((dir, name) -> name.endsWith("_default.properties"))) {
			Files.copy(file.toPath(), new File(probeConfig, file.getName()).toPath());
		}
		container = new MockContainer("src/main/webapp");
		container.start();
	}

	@After
	public void stopContainer() {
		container.stop();
		System.clearProperty("data");
		System.clearProperty("setup.pages");
	}

	/** Requests the page with the parameters (name, value, …) and returns its HTML. */
	protected String request(Class<? extends Page> page, String... parameters) {
		container.getRequest().reset();
		for (int i = 0; i < parameters.length; i += 2) {
			container.setParameter(parameters[i], parameters[i + 1]);
		}
		container.testPage(page);
		return container.getHtml();
	}

	/** Writes complete global settings, with the given ones (name, value, …) added, replaced or, when null, removed. */
	protected void writeSettings(String... settings) throws IOException {
		write(new File(data, "global.properties"), "LoginUser", "admin", "LoginPassword", "pw", "CustomerName", "Acme",
				"AdminName", "Ann", "AdminEmail", "ann@acme.test", "TechName", "Tom", "TechEmail", "tom@acme.test",
				"FtpMethod", "FTP", "FtpServer", "127.0.0.1", "FtpPort", "2121", "FtpUser", "u", "FtpPassword", "p",
				"DataCollectionEndTime", "2099-12-31 18:00", "TimeZone", "Etc/UTC", "UUID", "uuid-1");
		write(new File(data, "global.properties"), settings);
	}

	/** Writes (or adds to) the probe file of that name. */
	protected File writeProbe(String fileName, String... properties) throws IOException {
		return write(new File(data, "probeconfig/" + fileName), properties);
	}

	private static File write(File file, String... properties) throws IOException {
		Properties props = new Properties();
		if (file.exists()) {
			props.load(Files.newInputStream(file.toPath()));
		}
		for (int i = 0; i < properties.length; i += 2) {
			if (properties[i + 1] == null) {
				props.remove(properties[i]);
			} else {
				props.setProperty(properties[i], properties[i + 1]);
			}
		}
		try (OutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
		}
		return file;
	}
}
