package com.cs.web.probe.admin;

import java.util.List;

import com.cs.core.web.wizard.data.WizardData;
import com.cs.core.web.wizard.data.WizardRepetitiveStepData;

/**
 * The validator of a probe type that names none: a probe is unique by its type and file name
 * tokens.
 */
public class GenericUniqueProbeValidator extends ProbeValidator {

	public GenericUniqueProbeValidator(WizardData wizardData, List<WizardRepetitiveStepData> wizardRepetitiveData, int index,
			String type, String... fileNameAttributes) {
		super(wizardData, wizardRepetitiveData, index, type, fileNameAttributes);
	}
}
