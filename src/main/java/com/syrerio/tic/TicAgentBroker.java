package com.syrerio.tic;

import com.syrerio.twg.libs.TWGEnvironment;
import com.syrerio.twg.log.TWGRas;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Broker that serves TIC tables from native groups (through JNI) and from Java TicGroup classes.
 * All of its state is static, so every instance shares the same group tables and init flags.
 */
public class TicAgentBroker {
  //------------------------------------------------------------------------------
  private static int count = 0;   // number of TicAgentBrokers
  /**
   * Guards count and initCalled. getSupportedTablesCalled and the group tables are written outside
   * this lock.
   */
  private static Object lock = new Object();

  /**
   * Both are keyed by group id as a Long. javaGroups maps an id to the TicGroup instance that
   * reported it, and jniGroups maps each id to itself.
   */
  private static Hashtable javaGroups = null;
  private static Hashtable jniGroups = null;
  /**
   * Becomes false when the native library fails to load. After that no native method is called and
   * only Java groups are served.
   */
  private static boolean jniEnabled = true;

  private static boolean initCalled = false;
  private static boolean getSupportedTablesCalled = false;

	//Remember all user induced static initializers are called in the order
	//they appear in the source at class loading time..
  static {
    if(TWGRas.isTraceINVENTORY) {
      TWGRas.debug(16, "TicAgentBroker static load DLL");
    }

    try {
      // A load failure is not fatal. It is logged and JNI is switched off for the life of the
      // class.
      System.loadLibrary("TicAgentBrokerJNI");
		  if(TWGRas.isTraceINVENTORY) {
		    TWGRas.debug(16, "TicAgentBroker DLL loaded");
      }
	  } catch (UnsatisfiedLinkError ule) {
      if(TWGRas.isTraceINVENTORY) {
        TWGRas.debug(16, "Load of TicAgentBrokerJNI failed!"+ule.toString());
      }
      jniEnabled = false;
    }
  }

  /**
   * Reads the class-list properties file and fills javaTicGroups with the class names it
   * registers.
   */
  private void loadJavaTicGroups() {
    Vector registeredclasses = new Vector(10);
    Properties javaticprops = new Properties();
    FileInputStream invclasslist = null;

		try {
		  invclasslist = new FileInputStream(INVTICCLASSESFILE); 
      javaticprops.load(invclasslist);
      invclasslist.close(); invclasslist = null;

      Enumeration classlistenum = javaticprops.propertyNames();
      while (classlistenum.hasMoreElements()) {
        String prop = (String) classlistenum.nextElement();
        // Only keys with the "CLASSNAME." prefix count, and their values are class names.
        // Properties enumerates in hash order, not file order.
        if( prop.startsWith("CLASSNAME.") ) {
          registeredclasses.addElement(
            javaticprops.getProperty(prop));
        }
      }
		} catch(IOException e) {
      // A missing or unreadable file is only logged. javaTicGroups keeps its earlier value, and
      // with none the broker serves JNI groups only.
      TWGRas.debug(16, "I/O Exception in the loadJavaTicGroups.");
		} finally {
      try { if (invclasslist != null) invclasslist.close(); } catch(IOException e) { }
		}

    //Load up the array of class strings from our vector:
    if(registeredclasses.size() > 0) {
      // The array is replaced only when at least one class is listed. An empty list keeps the
      // previous static array.
      javaTicGroups = new String[registeredclasses.size()];
      Enumeration classstringenum = registeredclasses.elements();
      int cnt = 0;
      while( classstringenum.hasMoreElements() ) {
        javaTicGroups[cnt] = (String) classstringenum.nextElement();
        cnt++;
      }
    }
  }
  
  /**
   * Each new instance replaces the shared group tables and clears both flags. The next
   * getSupportedTables or getTable then re-inits and rescans for every instance.
   */
  public TicAgentBroker() {
    synchronized(lock) {
      count++;
    }
    if(TWGRas.isTraceINVENTORY) {
      TWGRas.debug(16, "TicAgentBroker ctor");
    }
    javaGroups = new Hashtable();
    jniGroups = new Hashtable();

    synchronized(lock) {
      initCalled = false;
    }
    getSupportedTablesCalled = false;
    loadJavaTicGroups();
  }

  /**
   * When the instance count drops to zero, term() runs and shuts down the native side once for all
   * instances.
   */
  protected void finalize() throws Throwable {
    synchronized(lock) {
      count--;
      if ( count <= 0 ) {
        term();
      }
    }

    super.finalize();
  }

  /**
   * Runs only on the first use after construction or term(). It calls init(-1, -1) when the debug
   * file exists and init(0, 0) otherwise.
   */
  private void forcedInit() {
    if (!initCalled) {
      File file = new File(DEBUG_FILENAME);
      if ( file.exists() ) {
        init(-1, -1);
      } else {
        init(0, 0);
      }

      file = null;
      synchronized (lock) {
        initCalled = true;
      }
    }
  }

  /**
   * getSupportedTables also sets this flag, so getTable does not rescan the groups on every call.
   */
  private void forcedLoadGroups() {
    if ( !getSupportedTablesCalled ) {
      getSupportedTables();
      getSupportedTablesCalled = true;
    }
  }

  //------------------------------------------------------------------------------
  // Initiates the TicAgentBroker to access supported Tics.
  //
  // @return boolean always true.
  //------------------------------------------------------------------------------
  public boolean init(long debugCategory, long debugLevel) {
    if ( TWGRas.isTraceINVENTORY ) {
      TWGRas.debug( 16, "TicAgentBroker init" );
    }
    boolean rc = true;

    // When JNI is off this is skipped, but the broker is still marked initialized and true is
    // returned.
    if ( jniEnabled ) {
      initJni(debugCategory, debugLevel);
    }
    synchronized (lock) {
      initCalled = true;
    }

    return rc;
  }


  //------------------------------------------------------------------------------
  // Native call to initialize the TicAgentBroker to access non-java Tics. 
  //  
  // @param debugCategory It's the tracing category to set for debug tracing of the Tic.
  // @param debugLevel It's the tracing level to set for tracing of the Tic.
  //
  // @return boolean true for success else false.
  //------------------------------------------------------------------------------
  public native boolean initJni(long debugCategory, long debugLevel);

  //------------------------------------------------------------------------------
  // Terminate the TicAgentBroker.
  //
  // @return boolean always true.
  //------------------------------------------------------------------------------
  public boolean term() {
    if ( TWGRas.isTraceINVENTORY ) {
      TWGRas.debug( 16, "TicAgentBroker term" );
    }
    boolean rc = true;
    if ( jniEnabled ) {
      termJni();
    }

    // This empties the shared tables for every instance. The reset flags make the next call init
    // and rescan again.
    jniGroups.clear();
    javaGroups.clear();

    synchronized (lock) {
      initCalled = false;
    }
    getSupportedTablesCalled = false;

    return rc;
  }

  //------------------------------------------------------------------------------
  // Native call to Terminate the TicAgentBroker for non-java Tics.  
  // @return boolean true for success else false.
  //------------------------------------------------------------------------------
  public synchronized native boolean termJni();

  //------------------------------------------------------------------------------
  // Get all of the Supported Tics from the TicAgentBroker.
  //
  // @return longs TicGroup ids, or ComponentIds
  //------------------------------------------------------------------------------
  public synchronized long[] getSupportedTables() {
    if (TWGRas.isTraceINVENTORY) {
      TWGRas.debug(16, "TicAgentBroker getSupportedTables");
    }


    long[] listJni = null;
    // The flag is set before the scan so that forcedLoadGroups, reached through getTable, does not
    // start a second scan.
    getSupportedTablesCalled = true;
    forcedInit();

    if ( jniEnabled ) {
      listJni = getSupportedTablesJni();
  
      //Run through and populate a hashtable of the jni groups:
      if ( listJni != null ) {
        // Each id is stored as both key and value. Hashtable.contains tests values, so in getTable
        // it acts as a key lookup.
        for ( int i = 0; i < listJni.length; i++ ) {
          Long l = new Long( listJni[i] );
          jniGroups.put( l, l );
        }
      }
    }

    //Look through all of the known java tic groups
    Vector javaids = new Vector(10);
    if ( javaTicGroups != null ) {
      TicGroup grp = null;
      // loop through the array of classnames, construct each and collect its ids
      for(int i=0; i < javaTicGroups.length; i++) {
        try {
          // Each listed class needs a public no-arg constructor. A class that cannot be found or
          // built is logged and skipped, and the remaining classes are still loaded.
          grp = (TicGroup) Class.forName(javaTicGroups[i]).newInstance();
          if ( grp != null ) {
            Vector ids = grp.getIds();
            if ( ids != null ) {
              Enumeration idsenum = ids.elements();
              while ( idsenum.hasMoreElements() ) {
                Long tmpid = (Long) idsenum.nextElement();
                // If two classes report the same id, the map keeps the later one but the returned
                // array lists the id twice.
                javaGroups.put( tmpid, grp );
                javaids.addElement( tmpid );
              }
            } else {
				TWGRas.debug( 16, "No IDS found associated with the class "
					+ javaTicGroups[i] );}               
          }
        } catch (ClassNotFoundException cnfx) {
			TWGRas.debug( 16, "Class Not Found exception. ", cnfx );
        } catch (InstantiationException ix) {
			TWGRas.debug( 16, "Class Instantiation exception." , ix);     
        } catch (IllegalAccessException iax) {
			TWGRas.debug( 16, "Illegal Access exception.", iax );     
        }
      }
    } 

    //Append together the java ids with the jni ones:
    if ( javaids.size() > 0 ) {
      long[] allIds = null;
      int cnt = 0;
      if ( listJni != null ) {
        allIds = new long[javaids.size() + listJni.length];
        System.arraycopy(listJni, 0, allIds, 0, listJni.length);
        cnt = listJni.length;
        Enumeration jids = javaids.elements();
        while ( jids.hasMoreElements() ) {
          Long jclassid = (Long) jids.nextElement();
          allIds[cnt] = jclassid.longValue();
          cnt++;
        }
      } else {
        allIds = new long[javaids.size()];
        Enumeration jids = javaids.elements();
        while ( jids.hasMoreElements() ) {
          allIds[cnt] = ((Long) jids.nextElement()).longValue();
          cnt++;
        }
      }
      return allIds;
    } else {
      // With no Java ids the native array is returned as is. It is null when JNI is off or the
      // native call returns null.
      return listJni;
    }
  }  

  //------------------------------------------------------------------------------
  // Native call to get all of the Supported Tics from the native code.
  //------------------------------------------------------------------------------
  public native long[] getSupportedTablesJni();

  //------------------------------------------------------------------------------
  // Get the tic from the TicAgentBroker for a specified group id.
  //
  // @param long the group id to retrieve.
  // @return the table, or null if it is unknown or has no rows.
  //------------------------------------------------------------------------------
  public synchronized TicTable getTable(long groupId) {
    if (TWGRas.isTraceINVENTORY) {
      TWGRas.debug(16, "TicAgentBroker getTable");
    }
    TicTable table = null;
    forcedInit();
    forcedLoadGroups();

    Long group = new Long(groupId);
    if ( TWGRas.isTraceINVENTORY ) {
	  TWGRas.debug(16, "Looking for group: 0x"+Long.toHexString(groupId));
    }
       
    // If an id is reported by both sides, the native table is used and the Java group is not
    // asked.
    if ( jniGroups.contains(group) ) {
      table = getTableJni(groupId);
    } else {
      TicGroup grp = (TicGroup) javaGroups.get(group);
      if ( grp != null ) {
        if ( TWGRas.isTraceINVENTORY ) {
		  TWGRas.debug(16, "Found table: 0x"+Long.toHexString(groupId));
        }
        // The id is passed along so that a group registered under several ids can pick the
        // matching table.
        table = grp.getTable(group);
      }
    }

    if ( table != null ){
      // A table with no rows is reported the same way as an unknown id, as null.
      if ( table.getNumRows() == 0 ) {
        table = null;
      }
    }
    return table;
  }

  //------------------------------------------------------------------------------
  // Native call to Get the Table for a specified group id.  
  // @param long the group id to retrieve.
  //------------------------------------------------------------------------------
  public native TicTable getTableJni(long groupId);

	public static final String INVTICCLASSESFILE = TWGEnvironment.getProdDataDirectory() +
	  File.separator + "inventory"+ File.separator + "TicInventoryClasses.properties";

  public static final String DEBUG_FILENAME = TWGEnvironment.getLogDirectory() + 
	    File.separator + "libInvHW.dbg";

  private static String[] javaTicGroups = null;

}
