/*
 * Stand-in for the maker's CIM client factory (com.ibm.sysmgt.cim.cimfac), which is not
 * to be fetched here, and for the CIM object manager that it connects to, which no package
 * serves: the object manager's instances are read from the repository file that the system
 * property cimom.repository names (see CIMOMHandle).
 */
package com.ibm.sysmgt.cim.cimfac;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.security.LocalPasswordCredential;
import com.sun.wbem.security.LocalUserPrincipal;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class CIMClientFactory {

	private static final String PROP_REPOSITORY = "cimom.repository";

	/**
	 * Connects to the CIM object manager as the local user.
	 *
	 * @throws CIMException if there is no repository to read, as when no object manager answers
	 */
	public static CIMOMHandle getClient(CIMNameSpace nameSpace, LocalUserPrincipal principal,
			LocalPasswordCredential credential, int options)
			throws CIMException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		String fileName = System.getProperty(PROP_REPOSITORY);
		if (fileName == null) {
			throw new CIMException("CIM_ERR_FAILED: no CIM object manager, " + PROP_REPOSITORY + " is not set");
		}
		Properties repository = new Properties();
		try (FileInputStream in = new FileInputStream(fileName)) {
			repository.load(in);
		} catch (IOException e) {
			throw new CIMException("CIM_ERR_FAILED: " + e);
		}
		return new CIMOMHandle(repository);
	}
}
