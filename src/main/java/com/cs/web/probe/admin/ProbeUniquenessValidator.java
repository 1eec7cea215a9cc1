package com.cs.web.probe.admin;

/**
 * Implemented by ProbeValidator; checked before a new probe is saved.
 */
public interface ProbeUniquenessValidator {
	
	/*
	 * Returns true if another probe already exists with the same configuration.
	*/
	boolean hasProbeWithSameConfiguration();
}
