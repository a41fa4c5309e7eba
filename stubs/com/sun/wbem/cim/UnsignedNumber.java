/*
 * Stand-in for Sun's WBEM client API (com.sun.wbem), which no registry here serves:
 * what the unsigned CIM integers have in common.
 */
package com.sun.wbem.cim;

abstract class UnsignedNumber {

	private long value;

	/** @throws NumberFormatException if the value doesn't fit in that many bits */
	UnsignedNumber(long value, int bits) {
		if (bits < Long.SIZE && (value >>> bits) != 0) {
			throw new NumberFormatException(Long.toUnsignedString(value) + " is no uint" + bits);
		}
		this.value = value;
	}

	public int intValue() {
		return (int) value;
	}

	public long longValue() {
		return value;
	}

	public String toString() {
		return Long.toUnsignedString(value);
	}
}
