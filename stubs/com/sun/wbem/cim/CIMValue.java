/*
 * Stand-in for Sun's WBEM client API (com.sun.wbem), which no registry here serves:
 * a CIM value and its data type.
 */
package com.sun.wbem.cim;

public class CIMValue {

	private Object value;
	private CIMDataType type;

	public CIMValue(Object value, CIMDataType type) {
		this.value = value;
		this.type = type;
	}

	public Object getValue() {
		return value;
	}

	public CIMDataType getType() {
		return type;
	}

	/** @return the plain value */
	public String toString() {
		return String.valueOf(value);
	}
}
