/*
 * Holds one TicTable row as an ordered list of attributes and converts it to and from the row's
 * binary layout. A writer sizes a buffer with getLengthNeeded and then fills it with writeBuffer.
 * Both walk the attributes in the same order and take each value's bytes from getBytes, so their
 * sizes agree. readBuffer parses the same layout, and both buffer methods return the offset just
 * past the row.
 */
package com.syrerio.tic;

import java.util.Arrays;
import java.util.Vector;

public class TicTableRow {

//  **-------------------------------------------------------------------------
//  ** TicTableRow binary data "file format", following the TicTable header:
//  **
  //**    ULONG  numattribs
  //**
  //**    followed by numattribs attributes, each:
  //**    ULONG  attribute id
  //**    ULONG  data type
  //**    ULONG  data length
  //**    data length bytes of data
//  **-------------------------------------------------------------------------
  private final static int  ULONGLENGTH = ByteBuffer.ULONGLENGTH;
  /**
   * Each attribute's id, type and data length: 12 bytes.
   */
  private final static int  ATTRIBHEADERLENGTH = 3 * ULONGLENGTH;

  private Vector            attribs;    // Vector of TicTableAttribs.

  public TicTableRow() {
    attribs = new Vector();
  }

  public void addAttrib(TicTableAttrib attrib) {
    attribs.addElement(attrib);
  }

  public int getNumAttribs() {
    return(attribs.size());
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();

    sb.append("\n  TicTableRow attribs=" + attribs.size());
    for ( int i=0; i < attribs.size(); i++ ) {
      TicTableAttrib attrib = (TicTableAttrib) attribs.elementAt(i);
      sb.append("\n    id=" + attrib.getId() + " " + attrib.getValue().getTypeName() +
        ": " + attrib.getValue().toString());
    }

    return sb.toString();
  }

  /**
   * A row holding an int attribute and the string "abc" needs 4 + (12 + 4) + (12 + 3) = 35 bytes.
   */
  public int getLengthNeeded() {
    int len = ULONGLENGTH;

    for (int i = 0; i < attribs.size(); i++) {
      len += ATTRIBHEADERLENGTH +
        ((TicTableAttrib)attribs.elementAt(i)).getValue().getBytes().length;
    }

    return(len);
  }

  /**
   * The return value is the end offset, not a byte count, so with off 0 it equals
   * getLengthNeeded().
   */
  public int writeBuffer(byte[] buf, int off) {
    ByteBuffer.WriteULONG(buf, attribs.size(), off);

    int len = off + ULONGLENGTH;
    for (int i = 0; i < attribs.size(); i++) {
      TicTableAttrib attrib = (TicTableAttrib) attribs.elementAt(i);
      byte[] data = attrib.getValue().getBytes();
      ByteBuffer.WriteULONG(buf, attrib.getId()               , len);
      ByteBuffer.WriteULONG(buf, attrib.getValue().getType()  , len + ULONGLENGTH);
      ByteBuffer.WriteULONG(buf, data.length                  , len + 2 * ULONGLENGTH);
      len += ATTRIBHEADERLENGTH;
      System.arraycopy(data, 0, buf, len, data.length);
      len += data.length;
    }

    return len;
  }

  /**
   * Parsed attributes are appended to those already held, so a fresh row is needed for a clean
   * read.
   */
  public int readBuffer(byte[] buf, int off) {
    long numAttribs = ByteBuffer.ReadULONG(buf, off);

    int len = off + ULONGLENGTH;
    for (long i = 0; i < numAttribs; i++) {
      long id = ByteBuffer.ReadULONG(buf, len);
      int type = (int) ByteBuffer.ReadULONG(buf, len + ULONGLENGTH);
      int datalen = (int) ByteBuffer.ReadULONG(buf, len + 2 * ULONGLENGTH);
      len += ATTRIBHEADERLENGTH;
      // Each value gets its own copy of its data bytes, apart from buf.
      byte[] data = Arrays.copyOfRange(buf, len, len + datalen);
      len += datalen;

      addAttrib(new TicTableAttrib(id, new tic_data_type_value(type, data)));
    }

    return len;
  }
}
