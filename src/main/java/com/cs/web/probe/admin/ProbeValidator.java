/*
 * Base for wizard validators that decide whether the probe being saved would duplicate an existing
 * probe of the same type. It holds the probe type and the field names that make up the file name.
 * From these it rebuilds the would-be file path out of the current field values, then compares
 * that path, and the stored attribute values of each known ProbeConfig, against the wizard input.
 */
package com.cs.web.probe.admin;

import com.cs.core.probe.conf.ProbeConfig;
import com.cs.core.web.wizard.api.WizardValidator;
import com.cs.core.web.wizard.data.WizardData;
import com.cs.core.web.wizard.data.WizardRepetitiveStepData;

import java.io.File;
import java.io.IOException;
import java.text.Normalizer;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.GlobalProperties;
import unnamed.Logger;
import unnamed.PathUtils;

public abstract class ProbeValidator extends WizardValidator implements ProbeUniquenessValidator {

	protected String type;
	protected String[] fileNameAttributes;

	public ProbeValidator(WizardData wizardData, List<WizardRepetitiveStepData> wizardRepetitiveData, int index, String type, String... fileNameAttributes) {
		super(wizardData, wizardRepetitiveData, index);
		this.type = type;
		this.fileNameAttributes = fileNameAttributes;
	}
	
	public String getProbeType(){
		return type;
	}
	
	@Override
	public boolean hasProbeWithSameConfiguration() {

		String probeFileName = getProbeFilePath();
		File file = new File(probeFileName);
		ProbeConfig probeConfig = wizardData.getProbeConfig();
		// First test: a file with the computed name already exists. That counts as a duplicate
		// when creating, or when editing a config stored under another name. The on-disk name is
		// NFC-normalized before the case-insensitive comparison, so composed and decomposed
		// accents compare equal.
		if (file.exists()) {
			if (probeConfig == null) {
				return true;
			} else if (!probeConfig.getFileName().equalsIgnoreCase(Normalizer.normalize(file.getName(), Normalizer.Form.NFC))) {
				return true;
			}
		}
		
		List<ProbeConfig> probeConfigs = ProbeConfig.getAll();
		if (probeConfigs == null || probeConfigs.size() == 0) {
			return false;
		}

		// The set is created once, before the loop, so names gathered for earlier configs stay in
		// it when later configs are compared.
		Set<String> checkAttributes = new HashSet<String>();
		for (ProbeConfig config : probeConfigs) {
			if (config.getProbeType().equalsIgnoreCase(getProbeType())) {
				// The config being edited is skipped by file name, so it never matches itself.
				if (probeConfig != null && probeConfig.getFileName().equalsIgnoreCase(config.getFileName())) {
					continue;
				}

				for (String fileNameAttribute : fileNameAttributes) {
					checkAttributes.add(fileNameAttribute);
				}

				String[] configAttributes = config.getFileNameAttributes();
				if (configAttributes != null) {
					for (String configAttribute : configAttributes) {
						checkAttributes.add(configAttribute);
					}
				}

				// A probe is the same only when every attribute that both hold matches.
				boolean sameValues = false;
				// sameValues starts false and changes only for attributes present on both sides;
				// the first mismatch ends the loop. Host equal and Port equal leaves it true, Host
				// equal but Port different makes it false, and no shared attribute leaves it
				// false. Comparison is case-sensitive.
				for (String checkAttribute : checkAttributes) {
					if (checkAttribute.equalsIgnoreCase("SiteName")) {
						continue;
					}
					String attrValue = wizardData.getFieldValue(checkAttribute, null);
					String configPublishAttribute = config.getProps().getProperty(checkAttribute);
					if (attrValue != null && configPublishAttribute != null) {
						sameValues = attrValue.equals(configPublishAttribute);
						if (!sameValues) {
							break;
						}
					}
				}
				if (sameValues) {
					return true;
				}
			}
		}
		return false;
	}
	
	protected String getProbeFilePath() {
		if (type != null && fileNameAttributes != null) {
			return getProbeFilePath(type, fileNameAttributes);
		}
		return "";
	}
	
	/**
	 * Builds the same name as ProbeAdminUtil.getProbeFilePath, but reads field values through this
	 * validator's getFieldValue instead of WizardData.
	 */
	private String getProbeFilePath(String filename, String... argProperties) {

		File folder = PathUtils.getProbeConfigFolder();
		try {
			GlobalProperties gp = GlobalProperties.getInstance();
			if (argProperties == null) {
				return PathUtils.getPath(folder.getAbsolutePath(), filename + ".properties");
			} else {
				StringBuilder builder = new StringBuilder();
				builder.append(filename);
				for (String argProperty : argProperties) {
					String value = null;
					if (argProperty.equalsIgnoreCase("SiteName")) {
						value = gp.getProperty("CustomerName");
					} else {
						value = getFieldValue(argProperty);
					}
						
					if (value == null) {
						value = "";
					}
					value = value.replace("_", "-").replace("//", "-").replace(":", "-").replace("/", "-").replace("\\", "-");
					builder.append("_" + value);
				}
				return PathUtils.getPath(folder.getAbsolutePath(), builder.toString() + ".properties");
			}
		} catch (IOException e) {
			Logger.trace(e, "", "");
		}
		return PathUtils.getPath(folder.getAbsolutePath(), filename + ".properties");
	}
}
