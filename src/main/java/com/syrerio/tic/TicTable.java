/*
 * Holds the inventory rows for one group id and version, and converts them to and from a flat
 * binary form. That form is a header of five 4-byte fields (signature, layout version, group id,
 * group version, row count) followed by each row's own encoding. writeBuffer and readBuffer return
 * the offset just past what they handled, so tables and rows chain through one buffer.
 * getLengthNeeded gives the size a write will use, so callers can allocate the array first.
 * getGroupNameFromId maps a subset of the group ids, which the broker and the Java groups share,
 * to display names.
 */
package com.syrerio.tic;

import java.util.Vector;

public class TicTable {
  
//  **-------------------------------------------------------------------------
//  ** TicTable binary data "file format" header:
//  **
  //**    ULONG  signature
  //**    ULONG  version
  //**    ULONG  groupid
  //**    ULONG  groupversion
  //**    ULONG  numrows
  //**
  //**    followed by numrows rows of data.
//  **-------------------------------------------------------------------------
  private final static long     TICTABLESIGNATURE = 0x5F544943; // "_TIC" in hex
  /**
   * writeBuffer puts this value into every header; readBuffer reads that field but neither checks
   * nor keeps it.
   */
  private final static long     TICTABLEVERSION = 1;           // File format version
  /**
   * This is the group's version, distinct from TICTABLEVERSION, which is the layout version of the
   * binary form.
   */
  private long                  version;    // Tic group version
  private long                  groupId;    // Tic group id, unique id of this type table.
                                            // It should be one of the ID's defined below
                                            // in the TIC_GROUP_* definitions.
  private Vector                rows;       // Vector of TicTableRows.

  //  **-------------------------------------------------------------------------
  //  ** TicTable binary data "file format" offsets.
  //  **
  //  **-------------------------------------------------------------------------
    private final static int  BLK_SIGNATURE_OFF      = 0x00; // Offset into the buffer for the signature.
    private final static int  BLK_TICTABLEVER_OFF    = 0x04; // Offset into the buffer for the tic table version.
    private final static int  BLK_GROUPID_OFF        = 0x08; // Offset into the buffer for the group id.
    private final static int  BLK_GROUPVERSION_OFF   = 0x0c; // Offset into the buffer for the group version
    private final static int  BLK_NUMROWS_OFF        = 0x10; // Offset into the buffer for the number of rows.
    /**
     * Rows begin right after the 20-byte header, so the header fields sit 4 bytes apart at 0, 4,
     * 8, 12 and 16, relative to the table's own start offset.
     */
    private final static int  BLK_ROWDATA_OFF        = 0x14; // Offset into the buffer for the row data.

  //  **-------------------------------------------------------------------------
  //  ** TicTable Group Id's.
  //  **
  //  **-------------------------------------------------------------------------
  public final static long TIC_VERSION_MAJOR       = 0x1;
  public final static long TIC_VERSION_MINOR       = 0x0;

  public final static long TIC_GROUP_RESERVED            = 0x0;
  /**
   * This is a positive long. getGroupNameFromId casts ids to int, so this value and an id of -1
   * both land on the end-of-list case.
   */
  public final static long TIC_GROUP_END_OF_LIST         = 0xffffffff;
  public final static long TIC_GROUP_COMPONENTID = 0x1;
  public final static long TIC_GROUP_PROCESSOR           = 0x2;
  public final static long TIC_GROUP_MEMORY              = 0x3;
  public final static long TIC_GROUP_OPERATING_SYSTEM    = 0x4;
  public final static long TIC_GROUP_STORAGE             = 0x5;
  public final static long TIC_GROUP_IP_ADDRESS          = 0x6;
  public final static long TIC_GROUP_NETWORK_ADAPTER     = 0x7;
  public final static long TIC_GROUP_DISK_PARTITION      = 0x8;
  public final static long TIC_GROUP_POINTING_DEVICE     = 0x9;
  public final static long TIC_GROUP_KEYBOARD            = 0xa;
  public final static long TIC_GROUP_LOGICAL_DRIVE       = 0xb;
  public final static long TIC_GROUP_IPX_ADDRESS         = 0xc;

  public final static long TIC_GROUP_VIDEO               = 0xd;
  public final static long TIC_GROUP_PRINTER             = 0xe;
  public final static long TIC_GROUP_REGIONAL            = 0xf;
  public final static long TIC_GROUP_SYSTEM_ENCLOSURE    = 0x10;
  public final static long TIC_GROUP_SYSTEM_USER         = 0x11;
  public final static long TIC_GROUP_SYSTEM_LOCATION     = 0x12;
  /*-------------------------------------------------------*/
  public final static long TIC_GROUP_UNIX_SYSTEM_PARAMS  = 0x13;
  public final static long TIC_GROUP_SCAN_INFO           = 0x14;
  /*-------------------------------------------------------*/
  public final static long TIC_GROUP_PC_SYSTEM_PARAMS    = 0x15;
  public final static long TIC_GROUP_SERIAL_PORT         = 0x16;
  public final static long TIC_GROUP_PARALLEL_PORT       = 0x17;

  public final static long TIC_GROUP_SMBIOS              = 0x18;

  public final static long TIC_GROUP_INSTALLED_PKGS      = 0x19;
  public final static long TIC_GROUP_INSTALLED_PATCHES   = 0x1a;

  public final static long TIC_GROUP_PART                = 0x1b;
  public final static long TIC_GROUP_USB_DEVICE          = 0x1c;
  public final static long TIC_GROUP_DEVICE_DRIVER       = 0x1d;
  public final static long TIC_GROUP_PCI_DEVICE          = 0x1e;

  public final static long TIC_GROUP_LAN_NETWORK_ID      = 0x1f;

  public final static long TIC_GROUP_IDE_DEVICE          = 0x20;
  public final static long TIC_GROUP_IDE_ADAPTER         = 0x21;

  public final static long TIC_GROUP_SCSI_ADAPTER        = 0x22;
  public final static long TIC_GROUP_SCSI_DEVICE         = 0x23;

  public final static long TIC_GROUP_CIM_ADAPTER         = 0x24;
  public final static long TIC_GROUP_ON_BOARD_DEVICES    = 0x25;
  
  public final static long TIC_GROUP_BASEBOARD           = 0x26;

  //============================================================================
  // CONSTRUCTORS:
  //============================================================================
  public TicTable(long id, long ver) {
    groupId = id;
    version = ver;
    rows = new Vector();
  }

  /**
   * Empty table with id and version 0, meant to be filled by readBuffer.
   */
  public TicTable() {
    groupId = 0;
    version = 0;
    rows = new Vector();
  }
 
  public long getGroupId() {
    return groupId;
  }

  public long getGroupVersion() {
    return(version);
  }

  public String getGroupName() {
    return( getGroupNameFromId(groupId) );
  }
 
  /**
   * Rows keep insertion order, which writeBuffer, toString and getRow all follow.
   */
  public void addRow(TicTableRow row) {
    rows.addElement(row);
  }
 
  public int getNumRows() {
    return(rows.size());
  }

  // Returns the -ith TicTableRow.
  public TicTableRow getRow(int index ) {

    // Vector.elementAt throws ArrayIndexOutOfBoundsException for an index below 0 or at or past
    // the size, so any such index yields null instead.
    try {
      return( (TicTableRow) rows.elementAt(index) );
    }
    catch(ArrayIndexOutOfBoundsException e) {
      return(null);
    }
  }
  
  public static String getGroupNameFromId(long id) {
    String s;
    // Switching on the int cast means only the low 32 bits of the id count. Ids without a case,
    // such as 0x11, 0x12 and everything from 0x1b up, come back as "Unknown".
    switch((int)id) {
      case (int) TIC_GROUP_RESERVED          :
           s= "Reserved";            //       ((GROUP ID) 0)
           break;
      case (int) TIC_GROUP_END_OF_LIST         : 
           s= "Group End-of-list";   //             ((GROUP ID) -1)
           break;
        
      case (int) TIC_GROUP_COMPONENTID                  :
           s= "ComponentID" ;             //      (TIC_GROUP_IDS) 1
           break;
      case (int) TIC_GROUP_PROCESSOR                    :
           s= "Processor" ;               //      (TIC_GROUP_IDS) 2
           break;
      case (int) TIC_GROUP_MEMORY                       :                  
           s= "Memory" ;                  //      (TIC_GROUP_IDS) 3
           break;
      case (int) TIC_GROUP_OPERATING_SYSTEM             :
           s= "Operating System" ;        //      (TIC_GROUP_IDS) 4
           break;
      case (int) TIC_GROUP_STORAGE                      :
           s= "Storage" ;                 //      (TIC_GROUP_IDS) 5
           break;
      case (int) TIC_GROUP_IP_ADDRESS                   :
           s= "IP Address" ;              //      (TIC_GROUP_IDS) 6
           break;
      case (int) TIC_GROUP_NETWORK_ADAPTER              :
           s= "Network Adapter" ;         //      (TIC_GROUP_IDS) 7
           break;
      case (int) TIC_GROUP_DISK_PARTITION               :
           s= "Disk Partition" ;          //      (TIC_GROUP_IDS) 8
           break;
      case (int) TIC_GROUP_POINTING_DEVICE              :
           s= "Pointing Device" ;         //      (TIC_GROUP_IDS) 9
           break;
      case (int) TIC_GROUP_KEYBOARD                     : 
           s= "Keyboard" ;                //      (TIC_GROUP_IDS) 10
           break;
      case (int) TIC_GROUP_LOGICAL_DRIVE                :
           s= "Logical Drive" ;           //      (TIC_GROUP_IDS) 11
           break;
      case (int) TIC_GROUP_IPX_ADDRESS                  :
           s= "IPX Address" ;             //      (TIC_GROUP_IDS) 12
           break;
      case (int) TIC_GROUP_VIDEO                        : 
           s= "Video" ;                   //      (TIC_GROUP_IDS) 13
           break;
      case (int) TIC_GROUP_PRINTER                      :
           s= "Printer" ;                 //      (TIC_GROUP_IDS) 14
           break;
      case (int) TIC_GROUP_REGIONAL                     :
           s= "Regional" ;                //      (TIC_GROUP_IDS) 15
           break;
      case (int) TIC_GROUP_SYSTEM_ENCLOSURE             :
           s= "System Enclosure" ;    //      (TIC_GROUP_IDS) 16
           break;

      case (int) TIC_GROUP_UNIX_SYSTEM_PARAMS           : 
           s= "Unix System Params" ;   //      (TIC_GROUP_IDS) 19
           break;
      case (int) TIC_GROUP_SCAN_INFO                    : s= "Scan Info" ;   //      (TIC_GROUP_IDS) 20
           break;
      case (int) TIC_GROUP_PC_SYSTEM_PARAMS             :
           s= "PC System Params" ; //    (TIC_GROUP_ID) 0x15
           break;
      case (int) TIC_GROUP_SERIAL_PORT                  :
           s= "Serial Port" ;      //   (TIC_GROUP_ID) 0x16
           break;
      case (int) TIC_GROUP_PARALLEL_PORT                : 
           s= "Parallel Port" ;     //    (TIC_GROUP_ID) 0x17
           break;

      case (int) TIC_GROUP_SMBIOS                       :
           s= "SMBios" ;    //     (TIC_GROUP_ID) 0x18
           break;
      case (int) TIC_GROUP_INSTALLED_PKGS               :
           s= "InstalledPackages" ;      //    (TIC_GROUP_ID) 0x19
           break;
      case (int) TIC_GROUP_INSTALLED_PATCHES            :
           s= "InstalledPatches" ;      //(TIC_GROUP_ID) 0x1a
           break;
      default: 
           s= "Unknown";
           break;
    }
    return(s);
  }


  /**
   * Convert object to string.
   *
   * @return object as a string.
   */
  public String toString() 
  {
    StringBuffer sb = new StringBuffer();

    // After a leading newline the header shows the name and the id in hex, for example "TicTable
    // Memory (3) ver=2"; each row then appends its own text.
    sb.append("\nTicTable " + getGroupName() + " (" + Integer.toHexString((int)groupId) + ") ver=" + version);

    for ( int i=0; i < rows.size(); i++ ) {
      TicTableRow aRow = (TicTableRow) rows.elementAt(i);
      sb.append(aRow.toString());
    }

    return sb.toString();
  }

  /**
   * Reads a buffer into a TicTable object
   *
   * @param buf                  Data buffer
   *
   * @param off                  Offset of the TicTable within the buffer.
   *
   */
  public int readBuffer(byte[] buf, int off) {
    int len = 0;
    
    // Positions are absolute: the table may start anywhere in buf, and each header field is read
    // at off plus its fixed offset.
    long signature = ByteBuffer.ReadULONG(buf, off + BLK_SIGNATURE_OFF);
    if ( signature != TICTABLESIGNATURE ) {
      System.out.println("TicTable Signature incorrect!");
      // On a bad signature nothing else is read and off comes back unchanged, so a caller can
      // detect failure by the returned offset not moving. The message goes to standard output.
      return off;
    }
    
    // The layout version is skipped over, not compared with TICTABLEVERSION.
    ByteBuffer.ReadULONG(buf, off + BLK_TICTABLEVER_OFF);
    groupId = ByteBuffer.ReadULONG(buf, off + BLK_GROUPID_OFF);
    version = ByteBuffer.ReadULONG(buf, off + BLK_GROUPVERSION_OFF);
    long numRows = ByteBuffer.ReadULONG(buf, off + BLK_NUMROWS_OFF);
    
    // len is a position, not a length. It starts just after the header, and each row's readBuffer
    // returns where the next row begins, so the final value is the offset one past this table.
    len = off + BLK_ROWDATA_OFF;
    for ( long i = 0; i < numRows; i++ ) {
      TicTableRow aRow = new TicTableRow();
      len = aRow.readBuffer(buf, len);

      // Rows are appended to whatever the table already holds, so reading into a non-empty table
      // adds to its rows, whereas the group id and version are overwritten.
      addRow(aRow);
    }
    
    return len;
  }


  /**
   * Write the TicTable object to a buffer
   *
   * @param buf                  Data buffer
   *
   * @param off                  Offset of the location to place the TicTable within the buffer.
   *
   */
  public int writeBuffer(byte[] buf, int off) {
    // The caller must allocate buf with at least off + getLengthNeeded() bytes.
    ByteBuffer.WriteULONG(buf, TICTABLESIGNATURE, off + BLK_SIGNATURE_OFF);
    ByteBuffer.WriteULONG(buf, TICTABLEVERSION  , off + BLK_TICTABLEVER_OFF);
    ByteBuffer.WriteULONG(buf, groupId          , off + BLK_GROUPID_OFF);
    ByteBuffer.WriteULONG(buf, version          , off + BLK_GROUPVERSION_OFF);
    // The count written is the current row total, so readBuffer loops exactly this many times over
    // the row data that follows.
    ByteBuffer.WriteULONG(buf, rows.size()      , off + BLK_NUMROWS_OFF);

    int len = off + BLK_ROWDATA_OFF;
    for (int i = 0; i < rows.size(); i++ ) {
      len = ((TicTableRow)rows.elementAt(i)).writeBuffer(
        buf, len);
    }

    // Returns the offset just past the last row, for example off + 20 for a table with no rows, so
    // several tables can be written back to back into one buffer.
    return len;
  }

  public int getLengthNeeded() {
    // Returns the byte size of the whole encoding regardless of where it is written, starting from
    // the 20-byte header. For a table whose two rows need 30 and 40 bytes it returns 90.
    int len = BLK_ROWDATA_OFF;
    
    if (rows.size() > 0) {
      for (int i = 0; i < rows.size(); i++) {

        len += ((TicTableRow)rows.elementAt(i)).
          getLengthNeeded();
      }
    }

    return(len);
  }
  
}
