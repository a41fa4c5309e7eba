/*
 * Gives the product data and log directories from the system properties twg.proddatadir and
 * twg.logdir. A property is read on every call. When it is unset, the call falls back to "data" or
 * "log" under user.dir.
 */
package com.syrerio.twg.libs;

import java.io.File;

public class TWGEnvironment {

	private static final String PROP_PROD_DATA_DIR = "twg.proddatadir";
	private static final String PROP_LOG_DIR       = "twg.logdir";
	/**
	 * The defaults are fixed once, at class load, from user.dir.
	 */
	private static final String DEFAULT_PROD_DATA_DIR = System.getProperty("user.dir") + File.separator + "data";
	private static final String DEFAULT_LOG_DIR       = System.getProperty("user.dir") + File.separator + "log";

	public static String getProdDataDirectory() {
		return System.getProperty(PROP_PROD_DATA_DIR, DEFAULT_PROD_DATA_DIR);
	}

	public static String getLogDirectory() {
		return System.getProperty(PROP_LOG_DIR, DEFAULT_LOG_DIR);
	}
}
