/*
 * Stand-in for Sun's WBEM client API (com.sun.wbem), which no registry here serves:
 * the error that a CIM object manager reports.
 */
package com.sun.wbem.cim;

public class CIMException extends Exception {

	public CIMException(String message) {
		super(message);
	}
}
