package com.cs.core.probe.conf;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.yaml.snakeyaml.Yaml;

import unnamed.CommonUtils;
import unnamed.PathUtils;

/**
 * A probe type, as probes.yml on the class path defines it: its properties in order (the first
 * names the probe), the two properties whose values name its file, whether its probes can be
 * edited and, optionally, the class that validates a new probe. It is also the wizard definition
 * of the type's add page.
 */
public class ProbeConfigDef {

	private static final List<ProbeConfigDef> DEFS = new ArrayList<ProbeConfigDef>();

	static {
		try (InputStream in = ProbeConfigDef.class.getResourceAsStream("/probes.yml")) {
			List<Map<String, Object>> defs = new Yaml().load(in);
			for (Map<String, Object> def : defs) {
				DEFS.add(new ProbeConfigDef(def));
			}
		} catch (Exception e) {
			throw new IllegalStateException("probes.yml cannot be read", e);
		}
	}

	private final Map<String, Object> def;
	private final Map<String, ProbeConfigPropertyDef> properties = new LinkedHashMap<String, ProbeConfigPropertyDef>();

	@SuppressWarnings("unchecked")
	public ProbeConfigDef(Map<String, Object> def) {
		this.def = def;
		for (Map<String, Object> property : (List<Map<String, Object>>) def.get("properties")) {
			ProbeConfigPropertyDef propertyDef = new ProbeConfigPropertyDef(property);
			properties.put(propertyDef.getName(), propertyDef);
		}
	}

	public static List<ProbeConfigDef> getAll() {
		return DEFS;
	}

	/** Every defined type is supported. */
	public static List<ProbeConfigDef> getAllSupportedProbes() {
		return new ArrayList<ProbeConfigDef>(DEFS);
	}

	public static ProbeConfigDef getByType(String type) {
		for (ProbeConfigDef def : DEFS) {
			if (def.getType().equalsIgnoreCase(type)) {
				return def;
			}
		}
		return null;
	}

	/** @return the type whose key (label) is given, null when none */
	public static String getTypeByKey(String key) {
		for (ProbeConfigDef def : DEFS) {
			if (def.getKey().equals(key)) {
				return def.getType();
			}
		}
		return null;
	}

	/** @return the value of the type's &lt;type&gt;_default.properties, or the default */
	public static String getDefaultValue(String type, String key, String defaultValue) {
		Properties defaults = CommonUtils.loadProperties(PathUtils.getFile(PathUtils.getProbeConfigFolder().getAbsolutePath(),
				type.toLowerCase() + "_default.properties"));
		return defaults == null ? defaultValue : defaults.getProperty(key, defaultValue);
	}

	public String getType() {
		return (String) def.get("type");
	}

	public String getProbeType() {
		return getType();
	}

	public String getKey() {
		return (String) def.get("key");
	}

	public String getValidatorClassName() {
		return (String) def.get("validator");
	}

	public boolean isEditable() {
		return Boolean.TRUE.equals(def.get("editable"));
	}

	@SuppressWarnings("unchecked")
	public String[] getFileNameTokens() {
		return ((List<String>) def.get("fileNameTokens")).toArray(new String[0]);
	}

	public String[] getPropertyNames() {
		return properties.keySet().toArray(new String[0]);
	}

	public ProbeConfigPropertyDef getProperty(String name) {
		return properties.get(name);
	}
}
