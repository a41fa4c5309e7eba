/*
 * Stand-in for Sun's WBEM client API (com.sun.wbem), which no registry here serves:
 * an instance of a CIM class: its properties by name.
 */
package com.sun.wbem.cim;

import java.util.Hashtable;

public class CIMInstance {

	private Hashtable properties = new Hashtable();

	public void setProperty(String name, CIMValue value) {
		properties.put(name, new CIMProperty(value));
	}

	/** @return the property, or null if the instance has none of that name */
	public CIMProperty getProperty(String name) {
		return (CIMProperty) properties.get(name);
	}
}
