/*
 * Command-line driver that exercises TicTable serialization and the TicAgentBroker. With -sanity
 * it builds a one-row table, writes it into a byte array and reads it back into a second table,
 * printing both. It then initializes a broker and asks for the supported group ids, which -id= can
 * replace. It fetches each table for the requested number of iterations and finally calls term.
 * Options are matched by exact string, except -id= and -i=, which are found by prefix.
 */
package com.syrerio.tic;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class TicAgentTest {
  static void Usage() {
    System.out.println("TicAgentTest [options]\n");
    System.out.println("Load inventory and output information about the system in various formats.");
    System.out.println("");
    System.out.println("  -t, --tic             print the data in TIC format to the screen.");
    System.out.println("  -l                    print the id's it supported");
    System.out.println("  -time                 print the time it took to perform a gettable");
    System.out.println("  -i=n,                 repeat the operation n times");
    System.out.println("  -id=n[,n,n1,...]      print only the data of these table id numbers(hex only).");
    System.out.println("\n");
  }

  //------------------------------------------------------------------------------
  //------------------------------------------------------------------------------
  public static void main(String[] args)  {
    if(args.length < 1) {
      Usage();
      return;
    }
    //Load the string[] into a vector of strings for later searching:
    Vector argv = new Vector();
    // The arguments are copied into a Vector so each option check can use contains, which needs an
    // exact match; "-i=3" is never found that way, which is why a prefix scan runs further down.
    for (int i = 0; i < args.length; i++) {
      argv.addElement(args[i]);
    }

    //--------------------------------------------------------------------------
    // Sanity checking of our TicTable and TicTableRow objects
    //--------------------------------------------------------------------------
    if(argv.contains("-sanity")) {
      System.out.println("\n\n--- Test out TicTable");

      TicTable table = new TicTable(0x12345678, 1);

      TicTableRow row = new TicTableRow();
      tic_data_type_value val  = new tic_data_type_value((byte)11);
      TicTableAttrib attrib = new TicTableAttrib(1, val);
      row.addAttrib(attrib);

      val  = new tic_data_type_value((short)222);
      attrib = new TicTableAttrib(2, val);
      row.addAttrib(attrib);

      val = new tic_data_type_value(33333);
      attrib = new TicTableAttrib(3, val);
      row.addAttrib(attrib);

      val = new tic_data_type_value(444444L);
      attrib = new TicTableAttrib(4, val);
      row.addAttrib(attrib);

      val = new tic_data_type_value((float)555.55);
      attrib = new TicTableAttrib(5, val);
      row.addAttrib(attrib);

      val = new tic_data_type_value(66666.66);
      attrib = new TicTableAttrib(6, val);
      row.addAttrib(attrib);

      val = new tic_data_type_value("SAMPLE STRING");
      attrib = new TicTableAttrib(7, val);
      row.addAttrib(attrib);

      byte[] testOctet = new byte[20];
      val = new tic_data_type_value(testOctet, 0, testOctet.length);
      attrib = new TicTableAttrib(8, val);
      row.addAttrib(attrib);

      Date tempDate = new Date();
      val = new tic_data_type_value(tempDate);
      attrib = new TicTableAttrib(9, val);
      row.addAttrib(attrib);

      table.addRow(row);

      System.out.println("\n\n--- TicTable=" + table.toString());

      System.out.println("\n\n--- TRY OUT BUFFER STUFF!!!");
      // The buffer is sized by getLengthNeeded, which starts from the 20-byte header and adds each
      // row's length. That total ignores any start offset, so writeBuffer has to be given offset 0
      // here.
      int len = table.getLengthNeeded();
      byte[] buf = new byte[len];

      System.out.println("\n\n--- WRITE BUFFER STUFF!!!");
      table.writeBuffer(buf, 0);

      System.out.println("\n\n--- READ BUFFER STUFF!!!");
      // table2 starts empty with id and version 0. readBuffer overwrites both from the header and
      // appends the decoded rows, so its printout can be compared with the first table's.
      TicTable table2 = new TicTable();
      table2.readBuffer(buf, 0);

      System.out.println("\n\n--- TicTable=" + table2.toString());
    }

    //------------------------------------------------------------------------------
    // General tester of functionality for the TicAgentBroker.
    //------------------------------------------------------------------------------
    TicAgentBroker ticBroker = null;
    ticBroker = new TicAgentBroker();
    
    //------------------------------------------------------------------------------
    // Initialize The TicAgentBroker
    //------------------------------------------------------------------------------
    System.out.println("--- TicAgentBroker Init");

    // This is the same choice the broker's forcedInit makes: with the debug file in the log
    // directory the native side gets category and level -1, otherwise 0 and 0. Because init sets
    // the broker's initCalled flag, the forcedInit inside getSupportedTables and getTable does not
    // initialize a second time.
    File file = new File(TicAgentBroker.DEBUG_FILENAME );

    if ( file.exists() ) {
      ticBroker.init(-1,-1);
    } else {
      ticBroker.init(0,0);
    }


    //------------------------------------------------------------------------------
    // All of the supported tables
    //------------------------------------------------------------------------------
    System.out.println("--- TicAgentBroker getting supported tables");
    // The result can be null when the native library did not load or reported nothing and no Java
    // group supplied ids; both places below that read list check for null.
    long[] list = ticBroker.getSupportedTables();

    StringBuffer supportedids = new StringBuffer();
    if ( argv.contains("-l") && list != null ) {
      for (int i=0; i < list.length; i++) {
      	supportedids.append("0x");
      	supportedids.append(Long.toHexString(list[i]));
      	if ( i != list.length - 1 ) {
       		supportedids.append(", ");
      	}
      }
      System.out.println("Supported IDs: " + supportedids.toString() );
    }

    //If the "-id=" option is supplied on the command line,
    //then override the supported table list with the list given:
    Vector requestedlist = null;
    int numiterations = 1;
    Enumeration argsenum = argv.elements();
    // One pass over all arguments picks up both -id= and -i=. If either option is repeated, the
    // last one wins, because each -id= starts a fresh Vector and each -i= overwrites
    // numiterations.
    while ( argsenum.hasMoreElements() ) {
      String arg = (String) argsenum.nextElement();
      if ( arg.startsWith("-id=") ) {
        requestedlist = new Vector();
        String idsreq = new String( arg.substring(4) );
        StringTokenizer strtoks = new StringTokenizer(idsreq,",");
        while ( strtoks.hasMoreElements() ) {
          String tmptok = strtoks.nextToken();
          // Each comma-separated token is parsed as hex without a 0x prefix, so -id=3,1f requests
          // groups 3 and 31. A non-hex token throws an uncaught NumberFormatException, which ends
          // main before term runs.
          long hexval = Long.parseLong(tmptok, 16);
          requestedlist.add( new Long(hexval) );
        }
      }
      if ( arg.startsWith("-i=") ) {
        String iterations = arg.substring(3);
        // A non-numeric count throws NumberFormatException. Zero or a negative count is accepted
        // and simply skips the fetch loop.
        numiterations = Integer.parseInt(iterations);
      }
    }
    // The requested ids replace the supported list outright, including ids the broker never
    // reported; those come back null from getTable and are printed as such.
    if ( requestedlist != null ) {
      int cnt = 0;
      list = new long[requestedlist.size()];
      Enumeration reqids = requestedlist.elements();
      while ( reqids.hasMoreElements() ) {
        Long tmplong = (Long) reqids.nextElement();
        list[cnt] = tmplong.longValue(); cnt++;
      }
    }

    //Get the specific table for test and make sure it comes back ok:
    if ( argv.contains("-t") || argv.contains("--tic") || argv.contains("-time") ) {
      if ( list != null ) {
        for (int iteration=0; iteration < numiterations; iteration++) {
          for (int i=0; i < list.length; i++) {
            long startmillsecs = 0;
            long endmillsecs = 0;
            long finalmillsecs = 0;
            //Keep the time difference to see how long a request takes
            if ( argv.contains("-time") ) {
              Date now = new Date();
              startmillsecs = now.getTime();
            }
              
            // getTable returns null both for an id that no native or Java group knows and for a
            // table with zero rows, so the null branch covers both cases.
            TicTable ticTable = ticBroker.getTable(list[i]);
            if ( ticTable != null ) {
              System.out.print(
				"Table id: " + ticTable.getGroupId() + "(0x" +
				Long.toHexString(list[i]) + ")" +
                " Table ver: " + ticTable.getGroupVersion() );
            } else {
              System.out.print(
				"Table id: " + list[i] + "(0x"+
                Long.toHexString(list[i]) + ")"+
                " came back as null. " );
            }
            // The timing spans the getTable call and the id line's print, so console output is
            // included. -time alone prints ids and times but not table contents.
            if ( argv.contains("-time") ) {
              Date now = new Date();
              endmillsecs = now.getTime();
              finalmillsecs = (endmillsecs - startmillsecs);
              System.out.println( " Time: " + finalmillsecs + "ms" );
            } else {
              System.out.println();
            }
            if ( argv.contains("-t") ||
                argv.contains("--tic") ) {
              if( ticTable != null ) {
                System.out.println(ticTable.toString());
              }
            }
          }
          System.out.println("\nEnd Iteration: "+(iteration+1)+"\n");
        }
      }
    }
    
    //------------------------------------------------------------------------------
    // Terminate the TicAgentBroker
    //------------------------------------------------------------------------------
    System.out.println("--- TicAgentBroker Term");
    ticBroker.term();
    
    System.out.println("--- TicAgentTest END");
  }
}
