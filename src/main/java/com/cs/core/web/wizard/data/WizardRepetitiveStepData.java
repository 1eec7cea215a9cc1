package com.cs.core.web.wizard.data;

/**
 * The data of a repeated wizard step; the probe wizard has none.
 */
public interface WizardRepetitiveStepData {
}
