package com.syrerio.tic;

//  **-------------------------------------------------------------------------
//  ** Reads and writes the ULONG fields of the TicTable binary data "file format":
//  ** 4 bytes, unsigned, most significant byte first.
//  **-------------------------------------------------------------------------
public class ByteBuffer {
  final static int ULONGLENGTH = 4;   // Bytes in a ULONG.

  public static long ReadULONG(byte[] buf, int off) {
    long value = 0;
    for (int i = 0; i < ULONGLENGTH; i++) {
      value = (value << 8) | (buf[off + i] & 0xFF);
    }
    return value;
  }

  public static void WriteULONG(byte[] buf, long value, int off) {
    for (int i = ULONGLENGTH - 1; i >= 0; i--) {
      buf[off + i] = (byte) value;
      value >>>= 8;
    }
  }
}
