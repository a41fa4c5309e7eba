/*
 * Stand-in for Sun's WBEM client API (com.sun.wbem), which no registry here serves:
 * a CIM uint8.
 */
package com.sun.wbem.cim;

public class UnsignedInt8 extends UnsignedNumber {

	public UnsignedInt8(long value) {
		super(value, 8);
	}
}
