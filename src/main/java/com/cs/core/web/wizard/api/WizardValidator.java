/*
 * Base for validators that read the wizard's collected field values by name.
 */
package com.cs.core.web.wizard.api;

import java.util.List;

import com.cs.core.web.wizard.data.WizardData;
import com.cs.core.web.wizard.data.WizardRepetitiveStepData;

/**
 * Base of the validators of a wizard's field values.
 */
public abstract class WizardValidator {

	protected WizardData wizardData;

	public WizardValidator(WizardData wizardData, List<WizardRepetitiveStepData> wizardRepetitiveData, int index) {
		this.wizardData = wizardData;
	}

	/**
	 * A field the wizard did not collect gives null.
	 */
	public String getFieldValue(String name) {
		return wizardData.getFieldValue(name, null);
	}
}
