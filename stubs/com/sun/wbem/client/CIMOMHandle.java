/*
 * Stand-in for Sun's WBEM client API (com.sun.wbem), which no registry here serves:
 * a client's connection to a CIM object manager.
 */
package com.sun.wbem.client;

import com.sun.wbem.cim.CIMException;

public interface CIMOMHandle {

	void close() throws CIMException;
}
