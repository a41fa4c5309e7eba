/*
 * Stand-in for Sun's WBEM client API (com.sun.wbem), which no registry here serves:
 * the namespace of a CIM object manager that a client connects to.
 */
package com.sun.wbem.cim;

public class CIMNameSpace {

	private String nameSpace;

	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}
}
