package com.cs.core.probe.conf;

import java.util.Map;

/**
 * One property of a probe type definition.
 */
public class ProbeConfigPropertyDef {

	private final String name;
	private final String displayName;

	public ProbeConfigPropertyDef(Map<String, Object> def) {
		name = (String) def.get("name");
		displayName = (String) def.get("displayName");
	}

	public String getName() {
		return name;
	}

	/** @return the message key of the property's label */
	public String getDisplayName() {
		return displayName;
	}
}
