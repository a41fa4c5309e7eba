/*
 * Holds four library names in static fields, each resolved lazily. A getter returns the cached
 * name or calls its setter with null, which reads a system property and falls back to a built-in
 * default. Setters also let callers replace a cached name.
 */
package com.syrerio.twg.libs.as400;

public class AS400Config {

	/**
	 * Null means not yet resolved. Once set, a name is shared by every caller, and later changes
	 * to the system property are not seen.
	 */
	private static String lib_db = null, lib_pkg = null, lib_prod = null, lib_work = null;
	private static final String PROP_LIB_DB   = "twg.os400dblib";
	private static final String PROP_LIB_PKG  = "twg.os400pkglib";
	private static final String PROP_LIB_PROD = "twg.os400lib";
	private static final String PROP_LIB_WORK = "twg.os400worklib";
	private static final String DEFAULT_LIB_DB   = "QCPMGTDB";
	private static final String DEFAULT_LIB_PKG  = "QCPMGTTMP";
	private static final String DEFAULT_LIB_PROD = "QCPMGTDIR";
	private static final String DEFAULT_LIB_WORK = "QCPMGTWRK";
	
	public static String getDbLib() {
		return (lib_db != null ? lib_db : setDbLib(null));
	}

	public static String getPkgLib() {
		return (lib_pkg != null ? lib_pkg : setPkgLib(null));
	}

	public static String getProdLib() {
		return (lib_prod != null ? lib_prod : setProdLib(null));
	}

	public static String getWorkLib() {
		return (lib_work != null ? lib_work : setWorkLib(null));
	}

	public static String setDbLib(String name) {
		// A non-null name is stored as given. Passing null re-reads the property, so this also
		// resets the cache.
		return (lib_db = (name != null ? name : System.getProperty(PROP_LIB_DB, DEFAULT_LIB_DB)));
	}

	public static String setPkgLib(String name) {
		return (lib_pkg = (name != null ? name : System.getProperty(PROP_LIB_PKG, DEFAULT_LIB_PKG)));
	}

	public static String setProdLib(String name) {
		return (lib_prod = (name != null ? name : System.getProperty(PROP_LIB_PROD, DEFAULT_LIB_PROD)));
	}

	public static String setWorkLib(String name) {
		return (lib_work = (name != null ? name : System.getProperty(PROP_LIB_WORK, DEFAULT_LIB_WORK)));
	}

	/**
	 * pads a string to a length of 10, which is what the AS/400 requires for
	 * database name lengths, etc.
	 * 
	 * @param val		the String to be padded out
	 * @return			the specified String, with exactly ten characters
	 */
	public static String pad10(String val) {
		// "LIB" plus ten spaces gives 13 characters, and substring(0,10) leaves "LIB" and seven
		// spaces. Longer names are cut to ten, and a null val throws NullPointerException.
		if (val.length() != 10) val = new String(val + "          ").substring(0,10);
		return val;
	}
}
