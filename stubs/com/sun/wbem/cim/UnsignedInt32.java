/*
 * Stand-in for Sun's WBEM client API (com.sun.wbem), which no registry here serves:
 * a CIM uint32.
 */
package com.sun.wbem.cim;

public class UnsignedInt32 extends UnsignedNumber {

	public UnsignedInt32(long value) {
		super(value, 32);
	}
}
