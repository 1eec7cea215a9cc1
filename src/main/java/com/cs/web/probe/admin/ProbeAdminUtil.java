/*
 * Builds the path of a probe's properties file from wizard field values, and writes the wizard's
 * fields into that file. The public synchronized saveProbeConfig first asks a ProbeValidator,
 * either the generic one or one named by the wizard definition, whether an equal probe already
 * exists. Only then does it hand off to the private overload, which gathers the listed fields into
 * a Properties object and stores them. Failures are reported through the boolean result and an
 * optional StringBuilder supplied by the caller.
 */
package com.cs.web.probe.admin;

import com.cs.core.i18n.AppMessages;
import com.cs.core.web.wizard.data.WizardData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import unnamed.CommonUtils;
import unnamed.Encryptor;
import unnamed.GlobalProperties;
import unnamed.Logger;
import unnamed.PathUtils;

public class ProbeAdminUtil {

	/**
	 * The name is filename followed by one "_value" per argument, in argument order, then
	 * ".properties", inside the probe config folder. SiteName takes the global CustomerName, and a
	 * missing value gives an empty segment. For example, filename "vm" with Host="a_b" and Port
	 * unset gives "vm_a-b_.properties".
	 */
	public static String getProbeFilePath(WizardData wizardData, String filename, String... argProperties) {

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
						value = wizardData.getFieldValue(argProperty, null);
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
			// If the global properties cannot be read, the name falls back to the plain
			// filename.properties and every segment is dropped.
			Logger.trace(e, "", "");
		}
		return PathUtils.getPath(folder.getAbsolutePath(), filename + ".properties");
	}
	
	/**
	 * Writes the listed fields to fileName and returns false on failure, appending the reason to
	 * errorMsg if given. When editing, the old file is deleted only once the new values are ready
	 * to be written.
	 */
	private static boolean saveProbeConfig(final WizardData wizardData, final String fileName, final StringBuilder errorMsg, Map<String, String> fallbackValues, final String... argProperties) {

		if (argProperties == null || argProperties.length == 0) {
			return false;
		}
		
		Properties properties = new Properties();

		final String type = wizardData.getWizardDef().getProbeType();
		
		for (String argProperty : argProperties) {
			if ("password".equalsIgnoreCase(argProperty) || "XenPassword".equalsIgnoreCase(argProperty) || "XenKeyStorePass".equalsIgnoreCase(argProperty)) {
				try {
					String password = wizardData.getFieldValue(argProperty, null);
					
					if (password == null) {
						password = "";
					}
					
					// Saves the password unencrypted if the encrypt.password flag in <probe>_default.properties is false
					String encryptedPassword = password;
					// The defaults file is named "<probe type in lower case>_default.properties".
					// A missing encrypt.password key counts as true, while a null result from
					// loading leaves the password in plain text. An IOException in this block
					// aborts the save before any file is deleted or written.
					Properties defaultProperties = CommonUtils.loadProperties(PathUtils.getFile(PathUtils.getProbeConfigFolder()
							.getAbsolutePath(), type.toLowerCase() + "_default.properties"));
					
					if(defaultProperties != null && "true".equalsIgnoreCase(defaultProperties.getProperty("encrypt.password", "true"))){
						// Only the encrypted form is trimmed; a plain-text password is stored
						// exactly as entered.
						encryptedPassword = Encryptor.encrypt(password.trim());
					}	
					properties.setProperty(argProperty, encryptedPassword);
					
				} catch (IOException e) {
					Logger.trace(e, "", "");
					if (errorMsg != null) {
						errorMsg.append(e.getMessage());
					}
					return false;
				}
			} else {

				if (argProperty.equalsIgnoreCase("SiteName")) {
					try {
						GlobalProperties gp = GlobalProperties.getInstance();
						String siteName = gp.getProperty("CustomerName");
						if (siteName == null) {
							siteName = "";
						}
						properties.setProperty(argProperty, siteName.trim());
					} catch (Exception e) {
						// A failure to read the site name is only logged. The save goes on, and
						// the file simply lacks this key.
						Logger.trace(e, "", "");
					}
				} else if (argProperty.equalsIgnoreCase("StorageModel")) {
					String storageModule = wizardData.getFieldValue(argProperty, null);
					if (storageModule == null) {
						// The public overload passes an empty map, so through it an unset
						// StorageModel is stored as an empty string. Unlike ordinary fields, this
						// value is not trimmed.
						storageModule = fallbackValues.get(argProperty);
						if (storageModule == null) {
							storageModule = "";
						}
					}
					properties.setProperty(argProperty, storageModule);
				} else {
					String argPropertyValue = wizardData.getFieldValue(argProperty, null);
					if (argPropertyValue == null) {
						argPropertyValue = "";
					}
					
					properties.setProperty(argProperty, argPropertyValue.trim());
				}
			}
		}
		if (wizardData.getProbeConfig() != null) {
			(new File(fileName)).delete();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(fileName));
			properties.store(out, (new Date()).toString());
		} catch (Exception e) {
			Logger.trace(e, "", "");
			if (errorMsg != null) {
				errorMsg.append("Failed to save the configuration");
			}
			return false;
		} finally {
			// The stream is flushed and closed even when store fails. A close error is only logged
			// and does not change the returned result.
			if(out != null){
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					Logger.trace(e,"Exception occured while closing file output stream, Filename: %s",fileName);
				}
			}
		}
		return true;
	}
	
	/**
	 * Synchronized so the duplicate check and the write of one save are not interleaved with
	 * another save. The check runs only when the probe type is set and name tokens exist; the
	 * generic validator checks all of them.
	 */
	public static synchronized boolean saveProbeConfig(final WizardData wizardData, final String fileName, final StringBuilder errorMsg, final String... argProperties) {
		
		final String probeType = wizardData.getProbeConfigDef().getType();
		final String[] fileNameTokens = wizardData.getProbeConfigDef().getFileNameTokens();

		// The duplicate check needs both a probe type and at least one name token; otherwise the
		// fields are saved without it.
		if (!CommonUtils.isEmpty(probeType) && fileNameTokens.length != 0) {

			final String validatorClassName = wizardData.getWizardDef().getValidatorClassName();
			ProbeValidator validator = null;
			
			if (CommonUtils.isEmpty(validatorClassName)) {
				Logger.log("Using Generic Wizard Validator");

				validator = new GenericUniqueProbeValidator(wizardData, null, 0, probeType, fileNameTokens);
			} else {
				try {
					Logger.log("Using Custom Wizard Validator");
					// A custom validator must be a ProbeValidator with a public (WizardData, List,
					// int) constructor. Any reflection or cast failure stops the save with the
					// generic failure message.
					validator = (ProbeValidator) Class.forName(validatorClassName)
							.getConstructor(WizardData.class, List.class, int.class)
							.newInstance(wizardData, null, 0);
				} catch (Exception e) {
					Logger.trace(e, "", "");
					if (errorMsg != null) {
						errorMsg.append("Failed to save the configuration");
					}
					return false;
				}
			}

            if (validator != null) {
                // A match blocks only new probes. When an existing config is being edited, the
                // save proceeds whatever the check answers.
                if (validator.hasProbeWithSameConfiguration() && wizardData.getProbeConfig() == null) {
                    if (errorMsg != null) {
                        errorMsg.append(AppMessages.get(wizardData.getLocale(), "PADUR_PROBE_WITH_SAME_DETAILS_IS_ALREADY_FOUND"));
                    }
                    return false;
                }
            }
		}
		
		return ProbeAdminUtil.saveProbeConfig(wizardData, fileName, errorMsg, Collections.<String, String> emptyMap(), argProperties);
	}
}
