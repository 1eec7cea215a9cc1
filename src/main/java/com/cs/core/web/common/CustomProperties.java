package com.cs.core.web.common;

import java.util.Properties;

/**
 * The properties of a probe file as the pages read them.
 */
public class CustomProperties extends Properties {

	private static final long serialVersionUID = 1L;
}
