package com.cs.core.web.wizard.data;

import java.util.Locale;
import java.util.Map;

import com.cs.core.probe.conf.ProbeConfig;
import com.cs.core.probe.conf.ProbeConfigDef;

/**
 * What the add probe page collected: the field values of one probe type, and the probe being
 * edited (null for a new one).
 */
public class WizardData {

	private final ProbeConfigDef probeConfigDef;
	private final ProbeConfig probeConfig;
	private final Map<String, String> fieldValues;
	private final Locale locale;

	public WizardData(ProbeConfigDef probeConfigDef, ProbeConfig probeConfig, Map<String, String> fieldValues, Locale locale) {
		this.probeConfigDef = probeConfigDef;
		this.probeConfig = probeConfig;
		this.fieldValues = fieldValues;
		this.locale = locale;
	}

	public String getFieldValue(String name, String defaultValue) {
		String value = fieldValues.get(name);
		return value == null ? defaultValue : value;
	}

	public ProbeConfig getProbeConfig() {
		return probeConfig;
	}

	/** The type's definition is the wizard's definition. */
	public ProbeConfigDef getWizardDef() {
		return probeConfigDef;
	}

	public ProbeConfigDef getProbeConfigDef() {
		return probeConfigDef;
	}

	public Locale getLocale() {
		return locale;
	}
}
