/*
 * Stand-in for Sun's WBEM client API (com.sun.wbem), which no registry here serves:
 * a CIM uint16.
 */
package com.sun.wbem.cim;

public class UnsignedInt16 extends UnsignedNumber {

	public UnsignedInt16(long value) {
		super(value, 16);
	}
}
