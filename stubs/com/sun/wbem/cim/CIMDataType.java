/*
 * Stand-in for Sun's WBEM client API (com.sun.wbem), which no registry here serves:
 * a CIM data type, by its type code (uint8 0, sint8 1, ... char16 13,
 * uint16[] 16, string[] 22).
 */
package com.sun.wbem.cim;

public class CIMDataType {

	private int type;

	public CIMDataType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
