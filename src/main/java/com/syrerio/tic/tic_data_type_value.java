/*
 * Holds one typed attribute value, a type code plus a boxed Java object, and converts it to and
 * from the bytes a row stores. Each public constructor picks the code from its argument's Java
 * type. The package-private (int, byte[]) constructor, called by TicTableRow.readBuffer, decodes
 * what getBytes produced. Fixed-size numbers and dates use big-endian order through
 * java.nio.ByteBuffer, strings are UTF-8 and octets are raw bytes.
 */
package com.syrerio.tic;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HexFormat;

//  **-------------------------------------------------------------------------
//  ** A typed value of a TicTableAttrib. In the TicTable binary data "file format"
//  ** numbers are most significant byte first, floats in their IEEE 754 bits,
//  ** strings in UTF-8 and dates in milliseconds since 1970.
//  **-------------------------------------------------------------------------
public class tic_data_type_value {
  private final static int  TIC_DATA_TYPE_BYTE   = 0;
  private final static int  TIC_DATA_TYPE_SHORT  = 1;
  private final static int  TIC_DATA_TYPE_INT    = 2;
  private final static int  TIC_DATA_TYPE_LONG   = 3;
  private final static int  TIC_DATA_TYPE_FLOAT  = 4;
  private final static int  TIC_DATA_TYPE_DOUBLE = 5;
  private final static int  TIC_DATA_TYPE_STRING = 6;
  private final static int  TIC_DATA_TYPE_OCTETS = 7;
  private final static int  TIC_DATA_TYPE_DATE   = 8;
  /**
   * Indexed by type code, so each name must sit at its constant's value.
   */
  private final static String[] TYPENAMES = {
    "byte", "short", "int", "long", "float", "double", "string", "octets", "date" };

  private int     type;     // One of the TIC_DATA_TYPE_* above.
  private Object  value;    // Byte, Short, Integer, Long, Float, Double, String, byte[] or Date.

  /**
   * Shared by the typed constructors, which supply a code that matches the boxed object.
   */
  private tic_data_type_value(int type, Object value) {
    this.type = type;
    this.value = value;
  }

  public tic_data_type_value(byte value)   { this(TIC_DATA_TYPE_BYTE, Byte.valueOf(value)); }
  public tic_data_type_value(short value)  { this(TIC_DATA_TYPE_SHORT, Short.valueOf(value)); }
  public tic_data_type_value(int value)    { this(TIC_DATA_TYPE_INT, Integer.valueOf(value)); }
  public tic_data_type_value(long value)   { this(TIC_DATA_TYPE_LONG, Long.valueOf(value)); }
  public tic_data_type_value(float value)  { this(TIC_DATA_TYPE_FLOAT, Float.valueOf(value)); }
  public tic_data_type_value(double value) { this(TIC_DATA_TYPE_DOUBLE, Double.valueOf(value)); }
  public tic_data_type_value(String value) { this(TIC_DATA_TYPE_STRING, value); }
  public tic_data_type_value(Date value)   { this(TIC_DATA_TYPE_DATE, value); }

  public tic_data_type_value(byte[] octets, int off, int len) {
    // The cast to Object selects the private (int, Object) constructor rather than the (int,
    // byte[]) one that decodes data. The stored array is a copy of octets from off to off + len.
    this(TIC_DATA_TYPE_OCTETS, (Object) Arrays.copyOfRange(octets, off, off + len));
  }

  // Reads back a value of the given type from the bytes that getBytes() gave.
  tic_data_type_value(int type, byte[] data) {
    this.type = type;
    // wrap reads big-endian by default, matching the order getBytes writes.
    java.nio.ByteBuffer buf = java.nio.ByteBuffer.wrap(data);
    switch (type) {
      case TIC_DATA_TYPE_BYTE:   value = Byte.valueOf(buf.get()); break;
      case TIC_DATA_TYPE_SHORT:  value = Short.valueOf(buf.getShort()); break;
      case TIC_DATA_TYPE_INT:    value = Integer.valueOf(buf.getInt()); break;
      case TIC_DATA_TYPE_LONG:   value = Long.valueOf(buf.getLong()); break;
      case TIC_DATA_TYPE_FLOAT:  value = Float.valueOf(buf.getFloat()); break;
      case TIC_DATA_TYPE_DOUBLE: value = Double.valueOf(buf.getDouble()); break;
      // Strings use the whole array because their length varies.
      case TIC_DATA_TYPE_STRING: value = new String(data, StandardCharsets.UTF_8); break;
      case TIC_DATA_TYPE_DATE:   value = new Date(buf.getLong()); break;
      // Octets, and any code not listed, keep the raw bytes.
      default:                   value = data; break;
    }
  }

  public int getType() {
    return type;
  }

  /**
   * Type 7 gives "octets".
   */
  public String getTypeName() {
    return TYPENAMES[type];
  }

  // The value as it is laid in the TicTable binary data "file format".
  byte[] getBytes() {
    // Eight bytes hold the largest fixed-size value, a long, double or date.
    java.nio.ByteBuffer buf = java.nio.ByteBuffer.allocate(Long.BYTES);
    switch (type) {
      case TIC_DATA_TYPE_BYTE:   buf.put(((Byte) value).byteValue()); break;
      case TIC_DATA_TYPE_SHORT:  buf.putShort(((Short) value).shortValue()); break;
      case TIC_DATA_TYPE_INT:    buf.putInt(((Integer) value).intValue()); break;
      case TIC_DATA_TYPE_LONG:   buf.putLong(((Long) value).longValue()); break;
      case TIC_DATA_TYPE_FLOAT:  buf.putFloat(((Float) value).floatValue()); break;
      case TIC_DATA_TYPE_DOUBLE: buf.putDouble(((Double) value).doubleValue()); break;
      // Strings and octets return early because their length is not fixed.
      case TIC_DATA_TYPE_STRING: return ((String) value).getBytes(StandardCharsets.UTF_8);
      case TIC_DATA_TYPE_DATE:   buf.putLong(((Date) value).getTime()); break;
      default:                   return (byte[]) value;
    }
    // Only the bytes written are kept: a short gives 2 bytes and a byte gives 1.
    return Arrays.copyOf(buf.array(), buf.position());
  }

  public String toString() {
    if (type == TIC_DATA_TYPE_OCTETS) {
      // Octets print as hex, so the bytes 0x0A and 0xFF give "0aff".
      return HexFormat.of().formatHex((byte[]) value);
    }
    return value.toString();
  }
}
