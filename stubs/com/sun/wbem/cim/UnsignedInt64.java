/*
 * Stand-in for Sun's WBEM client API (com.sun.wbem), which no registry here serves:
 * a CIM uint64.
 */
package com.sun.wbem.cim;

public class UnsignedInt64 extends UnsignedNumber {

	public UnsignedInt64(long value) {
		super(value, 64);
	}
}
