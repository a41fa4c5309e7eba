/*
 * Loads CIM group descriptions from property files in the inventory folder under the product data
 * directory and indexes them by group id. The constructor scans that folder for files ending in
 * ".CIMTicExt", loads each into a Properties object and stores it under its GroupTICID read as
 * hexadecimal. The map is static and shared by all instances.
 */
package com.syrerio.tic;

import com.syrerio.twg.libs.TWGEnvironment;
import com.syrerio.twg.log.TWGRas;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class TICCIMProperties
{
    /**
     * Static, so every constructor call adds or replaces entries seen by all instances.
     */
    private static Hashtable prophash = new Hashtable();

    public TICCIMProperties()
    {
        /* load the properties */
        String propdir = TWGEnvironment.getProdDataDirectory()+File.separator+"inventory"+File.separator;
        File ticcimfiles = new File(propdir);
        String[] filelist = ticcimfiles.list(new TWGInvTICCIMFileFilter());
        int filecnt = 0;

        // list returns null when the folder is missing or cannot be read, leaving the map
        // unchanged.
        if (filelist != null) {
            while (filecnt < filelist.length) {
                try {
                    Properties proptemp = new Properties();
                    try (FileInputStream ticcimstream = new FileInputStream(propdir+filelist[filecnt])) {
                        proptemp.load(ticcimstream);
                    }
                    // An optional "0x" prefix is dropped and the rest read in base 16, so "0x1A"
                    // stores the file under 26; a missing GroupTICID becomes "" and fails to
                    // parse, skipping only that file.
                    String key = proptemp.getProperty("GroupTICID", "");
                    if (key.startsWith("0x")) key = key.substring(2);
                    Long tmplongkey = new Long(Long.parseLong(key, 16));
                    // When two files carry the same id, the one listed later replaces the earlier.
                    prophash.put(tmplongkey, proptemp);
                } catch (IOException ioe) {
                    TWGRas.debug(16L, "IOException loading file "+propdir+filelist[filecnt]);
                    TWGRas.debug(16L, ioe.toString());
                } catch (NumberFormatException nfe) {
                    TWGRas.debug(16L, "Number format exception while parsing the groupid offile "+ propdir + filelist[filecnt]);
                    TWGRas.debug(16L, nfe.toString());
                    //keep going
                }
                filecnt++;
            } // while
        } // if filelist
    }

    public Vector getAllIds() {
        Vector ids = new Vector();
        Enumeration cimpropsenum = prophash.keys();
        while (cimpropsenum.hasMoreElements()) {
            Long tmpprop = (Long)cimpropsenum.nextElement();
            ids.addElement(tmpprop);
        }
        return ids;
    }

    public Properties getProperties(Long key) {
        return (Properties)prophash.get(key);
    }


    public class TWGInvTICCIMFileFilter implements FilenameFilter {
       public boolean accept(File dir, String name)
       {
        // The suffix match is case-sensitive.
        return name.endsWith(".CIMTicExt");
       }
    }

}
