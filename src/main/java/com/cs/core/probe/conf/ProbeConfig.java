package com.cs.core.probe.conf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.commons.codec.binary.Base64;

import unnamed.CommonUtils;
import unnamed.PathUtils;

/**
 * One configured probe: a &lt;Type&gt;_&lt;token&gt;_&lt;token&gt;.properties file of the probe
 * config folder. The &lt;type&gt;_default.properties files there are no probes.
 */
public class ProbeConfig {

	private final File file;
	private final Properties props;

	private ProbeConfig(File file) {
		this.file = file;
		Properties loaded = CommonUtils.loadProperties(file);
		props = loaded == null ? new Properties() : loaded;
	}

	public static List<ProbeConfig> getAll() {
		List<ProbeConfig> all = new ArrayList<ProbeConfig>();
		File[] files = PathUtils.getProbeConfigFolder().listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (isProbeFile(file)) {
					all.add(new ProbeConfig(file));
				}
			}
		}
		return all;
	}

	/** @return the probe of that file name, null when there is none */
	public static ProbeConfig getByFileName(String fileName) {
		File file = PathUtils.getFile(PathUtils.getProbeConfigFolder().getPath(), fileName);
		return isProbeFile(file) ? new ProbeConfig(file) : null;
	}

	private static boolean isProbeFile(File file) {
		String name = file.getName();
		return file.isFile() && name.endsWith(".properties") && !name.endsWith("_default.properties");
	}

	public String getProbeType() {
		return getFileName().split("_")[0].replace(".properties", "");
	}

	/** @return the label of the probe's type */
	public String getKey() {
		return getDef().getKey();
	}

	/** @return the value of the type's first property */
	public String getName() {
		return props.getProperty(getDef().getPropertyNames()[0]);
	}

	public String getFileName() {
		return file.getName();
	}

	public Properties getProps() {
		return props;
	}

	/** @return the properties whose values name the file */
	public String[] getFileNameAttributes() {
		return getDef().getFileNameTokens();
	}

	/** @return the probe's unique id: the Base64 of its file name */
	public String getEncodedFileName() {
		return new String(new Base64().encode(getFileName().getBytes())).replace("\r", "").replace("\n", "");
	}

	/** @return the config id: the file name less .properties */
	public String getConfigId() {
		return getFileName().replace(".properties", "");
	}

	public boolean delete() {
		return file.delete();
	}

	private ProbeConfigDef getDef() {
		return ProbeConfigDef.getByType(getProbeType());
	}
}
