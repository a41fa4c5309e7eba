/*
 * Stand-in for the maker's CIM client handle (com.ibm.sysmgt.cim.cimfac) and the CIM object
 * manager behind it: it enumerates the instances held in a repository, a properties file of
 * lines ClassName.n.Property=type:value, n numbering the instances of the class. The type is
 * uint8, sint8, uint16, sint16, uint32, sint32, uint64, sint64, string, boolean, real32, real64,
 * datetime (yyyymmddhhmmss.mmmmmm+utc), char16, or uint16[] or string[] with comma-separated items.
 */
package com.ibm.sysmgt.cim.cimfac;

import com.sun.wbem.cim.CIMDataType;
import com.sun.wbem.cim.CIMDateTime;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt16;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.cim.UnsignedInt64;
import com.sun.wbem.cim.UnsignedInt8;

import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

public class CIMOMHandle implements com.sun.wbem.client.CIMOMHandle {

	/** The CIM type names, each at the index of its type code. */
	private static final List TYPES = Arrays.asList(new String[] {
		"uint8", "sint8", "uint16", "sint16", "uint32", "sint32", "uint64", "sint64",
		"string", "boolean", "real32", "real64", "datetime", "char16", null, null,
		"uint16[]", null, null, null, null, null, "string[]" });

	private Properties repository;

	CIMOMHandle(Properties repository) {
		this.repository = repository;
	}

	/**
	 * @return the instances of the class, in the order of their numbers
	 * @throws CIMException if the repository holds no instance of the class, or a bad entry
	 */
	public Enumeration enumerateInstances(CIMObjectPath path, boolean deep, boolean localOnly,
			boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws CIMException {
		String prefix = path.getObjectName() + ".";
		TreeMap instances = new TreeMap();	// instance number -> CIMInstance
		Enumeration keys = repository.propertyNames();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			if (key.startsWith(prefix)) {
				try {
					String name = key.substring(prefix.length());
					int dot = name.indexOf('.');
					Integer number = Integer.valueOf(name.substring(0, dot));
					CIMInstance instance = (CIMInstance) instances.get(number);
					if (instance == null) {
						instance = new CIMInstance();
						instances.put(number, instance);
					}
					instance.setProperty(name.substring(dot + 1), toValue(repository.getProperty(key)));
				} catch (RuntimeException e) {
					throw new CIMException("CIM_ERR_FAILED: bad repository entry " + key + ": " + e);
				}
			}
		}
		if (instances.isEmpty()) {
			throw new CIMException("CIM_ERR_INVALID_CLASS: " + path.getObjectName());
		}
		return Collections.enumeration(instances.values());
	}

	public void close() {
	}

	private static CIMValue toValue(String typedValue) {
		int colon = typedValue.indexOf(':');
		int type = TYPES.indexOf(typedValue.substring(0, colon));
		if (type < 0) {
			throw new IllegalArgumentException("no CIM type " + typedValue.substring(0, colon));
		}
		return new CIMValue(toObject(type, typedValue.substring(colon + 1)), new CIMDataType(type));
	}

	/** @return the value as the Java type that a CIM client gets for the type code */
	private static Object toObject(int type, String text) {
		switch (type) {
			case 0:  return new UnsignedInt8(Long.parseLong(text));
			case 1:  return Integer.valueOf(Byte.parseByte(text));
			case 2:  return new UnsignedInt16(Long.parseLong(text));
			case 3:  return Integer.valueOf(Short.parseShort(text));
			case 4:  return new UnsignedInt32(Long.parseLong(text));
			case 5:  return Integer.valueOf(text);
			case 6:  return new UnsignedInt64(Long.parseUnsignedLong(text));
			case 7:  return Long.valueOf(text);
			case 9:  return Boolean.valueOf(text);
			case 10:
			case 11: return Double.valueOf(text);
			case 12: return new CIMDateTime(text);
			case 13:
				if (text.length() != 1) {
					throw new IllegalArgumentException(text + " is no char16");
				}
				return Character.valueOf(text.charAt(0));
			case 16:
			case 22:
				Vector items = new Vector();
				String[] texts = text.split(",");
				for (int i = 0; i < texts.length; i++) {
					items.addElement(toObject(type == 16 ? 2 : 8, texts[i].trim()));
				}
				return items;
			default: return text;	// string
		}
	}
}
