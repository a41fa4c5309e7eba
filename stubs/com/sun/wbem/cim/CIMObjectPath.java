/*
 * Stand-in for Sun's WBEM client API (com.sun.wbem), which no registry here serves:
 * the path of a CIM class.
 */
package com.sun.wbem.cim;

public class CIMObjectPath {

	private String objectName;

	public CIMObjectPath(String objectName) {
		this.objectName = objectName;
	}

	public String getObjectName() {
		return objectName;
	}
}
