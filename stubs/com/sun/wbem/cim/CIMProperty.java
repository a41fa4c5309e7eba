/*
 * Stand-in for Sun's WBEM client API (com.sun.wbem), which no registry here serves:
 * a property of a CIM instance.
 */
package com.sun.wbem.cim;

public class CIMProperty {

	private CIMValue value;

	public CIMProperty(CIMValue value) {
		this.value = value;
	}

	public CIMValue getValue() {
		return value;
	}
}
