/*
 * Reads inventory tables from a CIM object manager, one table per group id described in the
 * property files loaded by TICCIMProperties. For a given id, getTable looks up the namespace, the
 * class name and the numbered attribute property names. It then enumerates every instance of that
 * class and turns each instance into a row whose attribute ids are the attribute numbers. Each CIM
 * value is converted by its CIM type code into a tic_data_type_value. A static flag records a
 * failure to reach or load the CIM client, after which every later request returns null.
 */
package com.syrerio.tic;

import com.ibm.sysmgt.cim.cimfac.CIMClientFactory;
import com.ibm.sysmgt.cim.cimfac.CIMOMHandle;
import com.sun.wbem.cim.CIMDateTime;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt16;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.cim.UnsignedInt64;
import com.sun.wbem.cim.UnsignedInt8;
import com.sun.wbem.security.LocalPasswordCredential;
import com.sun.wbem.security.LocalUserPrincipal;
import com.syrerio.twg.log.TWGRas;

import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class CIMAdapterGroup extends TicGroup
{
        /**
         * Each instance builds its own TICCIMProperties, which rescans the property folder; the
         * map it fills is static and shared.
         */
        TICCIMProperties cimprops = new TICCIMProperties();
        /**
         * Static, so one connection or class-loading failure disables CIM lookups for every
         * instance of this class; nothing shown resets it.
         */
        static boolean cimdead = false;


        /** Constructor
         *
         */
        public CIMAdapterGroup()
        {
                // Only the version is set here; the group id varies per call and is passed into
                // getTable instead.
                setVersion(1);
        }

        /** Inherited abstract method from superclass for gettinng all instances of the specific id.  Would be better to return an enumeration
         *
         * @return type Vector which contains the instances of the id being retrieved
         */
        public Vector getIds()
        {
            // Returns the GroupTICID values parsed from the property files, as Long; each of these
            // is a valid argument for getTable.
            return cimprops.getAllIds();
        }

        /** Inherited abstract method from superclass for gettinng table data
         *
         * @return type TicTable which contains all the information obtained from the system
         */
        public TicTable getTable(Long id)
        {
            // Short-circuits once an earlier call hit a CIM or class-loading failure, so no
            // further connection is attempted.
            if (cimdead) return null;

            // The table is labelled with the requested id rather than getId(), since one object
            // serves many groups.
            TicTable table = new TicTable(id.longValue(), getVersion());
            TicTableRow row = new TicTableRow();
            TicTableAttrib attrib = null;
            tic_data_type_value val = null;
            String proptoget = null;

            CIMOMHandle cc = null;
            LocalUserPrincipal lup = new LocalUserPrincipal();
            LocalPasswordCredential lpc = new LocalPasswordCredential();

            CIMNameSpace ns = new CIMNameSpace();

            // The id must be one returned by getIds: getProperties gives null for any other key,
            // and the next line would then throw a NullPointerException.
            Properties currentprops = cimprops.getProperties(id);

            ns.setNameSpace(currentprops.getProperty("NameSpace"));

            try {
                cc = CIMClientFactory.getClient(ns, lup, lpc, 0);
                CIMObjectPath cop = new CIMObjectPath(currentprops.getProperty("ClassName"));
                // Every instance of the class named by the ClassName property is enumerated; each
                // instance yields at most one row.
                Enumeration e_instances = cc.enumerateInstances(cop, true, false, true, true, null);
                while (e_instances.hasMoreElements())
                {
                    CIMInstance temp = (CIMInstance)e_instances.nextElement();
                    boolean moreattribs = true;
                    String attribstr = new String("Attrib.");
                    // A fresh row for each instance replaces the one made above, so instances
                    // never share attributes.
                    row = new TicTableRow();
                    // Property names are read as Attrib.1, Attrib.2 and so on until the first
                    // missing number; with Attrib.1, Attrib.2 and Attrib.4 defined, only the first
                    // two are read. The number i also becomes the attribute id, so the row keeps
                    // the numbering of the file.
                    for (int i = 1; currentprops.containsKey(attribstr+i); i++) {
                        proptoget = currentprops.getProperty(attribstr+i);
                        if (TWGRas.isTraceINVENTORY) TWGRas.debugH(16L, "Trying to Retrieve : "+proptoget);
                        CIMProperty cpropval = temp.getProperty(proptoget);
                        // A property the instance lacks, or one with no value, is skipped without
                        // adding an attribute and without ending the loop.
                        if (cpropval != null) {
                            CIMValue cimval = cpropval.getValue();
                            if (cimval != null) {
                                if (TWGRas.isTraceINVENTORY) TWGRas.debug(16L, "Converting : "+proptoget+"  to value from cim ->  "+cimval.toString());

                                /* valid cim property types are
                                    Type 	Integer 	Description
                                uint8  	0 	Unsigned 8-bit
                                sint8  	1 	Signed 8-bit
                                uint16  	2 	Unsigned 16-bit
                                sint16  	3 	Signed 16-bit
                                uint32  	4 	Unsigned 32-bit
                                sint32  	5 	Signed 32-bit
                                uint64  	6 	Unsigned 64-bit
                                sint64  	7 	Signed 64-bit
                                string  	8 	Character string (logical encoding)
                                boolean  	9 	Boolean
                                float32  	10 	32 bit floating-point
                                float64  	11 	64 bit floating-point
                                datetime  	12 	Date and Time
                                char16  	13 	Unicode char
                                UINT16_ARRAY 16
                                STRING_ARRAY 22
                                CHAR16_ARRAY 27
                                */

                                Object tmpobj = cimval.getValue();
                                if (tmpobj != null) {
                                    // The CIM type code decides which Java class the raw value is
                                    // cast to; a cast that does not match throws
                                    // ClassCastException and abandons the whole table through the
                                    // handler below.
                                    int dtype = cimval.getType().getType();
                                    switch (dtype) {
                                        case 0: //uint8
                                            UnsignedInt8 tmpuint8 = (UnsignedInt8)tmpobj;
                                            val = new tic_data_type_value(tmpuint8.intValue());
                                            break;
                                        case 1: // Char are returned as Integers
                                        case 3: // Integer
                                        case 5:
                                            Integer tmpint = (Integer)tmpobj;
                                            val = new tic_data_type_value(tmpint.intValue());
                                            break;
                                        case 2:    //uint16
                                            UnsignedInt16 myint = (UnsignedInt16)tmpobj;
                                            val = new tic_data_type_value(myint.intValue());
                                            break;
                                        case 4:    //uint32
                                            // Unsigned 32-bit values can reach 4294967295, beyond
                                            // the int range, so they are kept as long.
                                            UnsignedInt32 tmpuint32 = (UnsignedInt32)tmpobj;
                                            val = new tic_data_type_value(tmpuint32.longValue());
                                            break;
                                        case 6:    //uint64
                                            // Unsigned 64-bit values can exceed Long.MAX_VALUE, so
                                            // they are stored in their string form.
                                            UnsignedInt64 uint64 = (UnsignedInt64)tmpobj;
                                            val = new tic_data_type_value(uint64.toString());
                                            break;
                                        case 7:
                                            Long tmplong = (Long)tmpobj;
                                            val = new tic_data_type_value(tmplong.longValue());
                                            break;
                                        case 8:
                                            String tmpstring = (String)tmpobj;
                                            // Stores the CIMValue's own string form rather than
                                            // the raw String object.
                                            if (tmpstring != null) val = new tic_data_type_value(cimval.toString());
                                            break;
                                        case 9:
                                            Boolean tmpbool = (Boolean)tmpobj;
                                            // Booleans are stored as the numbers 1 and 0.
                                            if (tmpbool.booleanValue() == true) val = new tic_data_type_value(1L);
                                            else val = new tic_data_type_value(0L);
                                            break;
                                        case 10: //real
                                        case 11:
                                            Double tmpdouble = (Double)tmpobj;
                                            val = new tic_data_type_value(tmpdouble.doubleValue());
                                            break;
                                        case 12:
                                            CIMDateTime tmpdate = (CIMDateTime)tmpobj;
                                            if (tmpdate != null) {
                                                Date tmptime = tmpdate.getCalendar().getTime();
                                                val = new tic_data_type_value(tmptime);
                                            }
                                            break;
                                        case 13: // Char16
                                            //strings.  Returns a unicode list
                                            val = new tic_data_type_value(cimval.toString());
                                            break;
                                        // Only the first element of a uint16 array is kept; an
                                        // empty array leaves val null and adds nothing.
                                        case 16:
                                            Vector tmpint16vector = (Vector)tmpobj;
                                            Enumeration int16enum = tmpint16vector.elements();
                                            if (int16enum.hasMoreElements()) {
                                                UnsignedInt16 tmpuint16 = (UnsignedInt16)int16enum.nextElement();
                                                val = new tic_data_type_value(tmpuint16.intValue());
                                            }
                                            break;
                                        case 22:
                                            Vector tmpstringvector = (Vector)tmpobj;
                                            Enumeration strenum = tmpstringvector.elements();
                                            // Elements are joined with a space after each one,
                                            // then cut to at most 255 characters; the strings
                                            // "abc" and "de" give "abc de " of length 7.
                                            StringBuffer tmpstrbuf = new StringBuffer();
                                            while (strenum.hasMoreElements()) {
                                                String tmpstrng = (String)strenum.nextElement();
                                                tmpstrbuf.append(tmpstrng);
                                                tmpstrbuf.append(" ");
                                            }
                                            val = new tic_data_type_value(tmpstrbuf.substring(0,
                                                    tmpstrbuf.length() > 255 ? 255 : tmpstrbuf.length()));
                                            break;
                                        case 27:
                                            if (TWGRas.isTraceINVENTORY) TWGRas.debug(16L, "CIM returned a CHAR16_ARRAY, add handling.");
                                            break;
                                    }

                                    // A type code not handled above leaves val null, so no
                                    // attribute is added; resetting val afterwards keeps one
                                    // property's value from being reused for the next.
                                    if (val != null)
                                    {
                                        if (TWGRas.isTraceINVENTORY) TWGRas.debugH(16L, "Adding at location " + i + " the val: " + val.toString());
                                        attrib = new TicTableAttrib(i, val);
                                        row.addAttrib(attrib);
                                        val = null;
                                    }
                                } else {
                                    if (TWGRas.isTraceINVENTORY) TWGRas.debugH(16L, "cimval was null for property " + proptoget);
                                }
                            }
                        } // if cpropval != null
                    } // for attribs
                    // Instances with no readable property add no row, so the returned table may
                    // have no rows at all.
                    if (row.getNumAttribs() > 0) table.addRow(row);
                } // for instances
                ((com.sun.wbem.client.CIMOMHandle)cc).close();
                // Clearing the handle keeps the finally block from closing the client a second
                // time after this successful close.
                cc = null;
                return table;
            } catch (ClassCastException cce) {
                TWGRas.debug(16L,"Table ID: "+id+"Property "+proptoget);
                TWGRas.debug(16L,cce.toString());
            } catch (CIMException ce) {
                // Connection and client-loading failures mark CIM as unavailable for all later
                // calls, on every instance.
                cimdead = true;
                TWGRas.debug(16L,"Table ID: "+id+"Property "+proptoget);
                TWGRas.debug(16L,ce.toString());
            } catch (ClassNotFoundException ce) {
                cimdead = true;
                TWGRas.debug(16L,"Table ID: "+id+"Property "+proptoget);
                TWGRas.debug(16L,ce.toString());
            } catch (IllegalAccessException ie) {
                cimdead = true;
                TWGRas.debug(16L,"Table ID: "+id+"Property "+proptoget);
                TWGRas.debug(16L,ie.toString());
            } catch (InstantiationException ie) {
                cimdead = true;
                TWGRas.debug(16L,"Table ID: "+id+"Property "+proptoget);
                TWGRas.debug(16L,ie.toString());
            } finally {
                // on the error paths the client is still open
                try { if (cc != null) ((com.sun.wbem.client.CIMOMHandle)cc).close(); } catch (CIMException ce) { }
            }
            // Reached only after one of the caught exceptions; callers get null, the same result
            // as when cimdead is set.
            return null;
        }
}
