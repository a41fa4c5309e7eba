/*
 * Tests TicTable serialization: TicAgentTest's usage and -sanity runs, and a direct round trip in
 * which a table written at an offset into a byte array is read back into an empty table with the
 * same group id, version and rows.
 */
package com.syrerio.tic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrerio.Console;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class TicTableTest {

  @Test
  void noArgumentsPrintsTheUsage() {
    String out = Console.run(() -> TicAgentTest.main(new String[0]));

    assertTrue(out.startsWith("TicAgentTest [options]"), out);
    assertFalse(out.contains("TicAgentBroker Init"), out);
  }

  @Test
  void sanityPrintsTheSameTableAfterItsBufferIsReadBack() {
    String out = Console.run(() -> TicAgentTest.main(new String[] {"-sanity"}));

    // The split yields the sanity run's sections; part 2 is the table as built, part 5 the
    // read-back marker and part 6 the table read back, which must match part 2.
    String[] parts = out.split("\\s*--- ");
    assertEquals("READ BUFFER STUFF!!!", parts[5]);
    assertEquals(parts[2], parts[6]);
    for (String type : new String[] {"byte", "short", "int", "long", "float", "double", "string", "octets", "date"}) {
      assertTrue(parts[2].contains(" " + type + ": "), type + " missing from " + parts[2]);
    }
    assertTrue(parts[2].contains("id=5 float: 555.55\n    id=6 double: 66666.66"), parts[2]);
    assertTrue(out.contains("--- TicAgentBroker getting supported tables\n--- TicAgentBroker Term"), out);
  }

  @Test
  void tableOfSeveralRowsReadsBackFromWhereItWasWritten() {
    // Group id 0xFFFFFFF0 and version 0x80000000 have the top bit set, so they must come back as
    // positive longs from the unsigned ULONG fields.
    TicTable table = new TicTable(0xFFFFFFF0L, 0x80000000L);
    TicTableRow row = new TicTableRow();
    row.addAttrib(new TicTableAttrib(1, new tic_data_type_value("Gr\u00fc\u00dfe")));
    // Offset 1 and length 2 keep only bytes 2 and 3, read back as octets 0203.
    row.addAttrib(new TicTableAttrib(2, new tic_data_type_value(new byte[] {1, 2, 3, 4}, 1, 2)));
    table.addRow(row);
    row = new TicTableRow();
    // Attribute id 0xFFFFFFFF is read back unsigned and prints as 4294967295.
    row.addAttrib(new TicTableAttrib(0xFFFFFFFFL, new tic_data_type_value(-7L)));
    table.addRow(row);

    int len = table.getLengthNeeded();
    // Three leading bytes start the write at a nonzero offset; writeBuffer returns the offset
    // after its last byte, 3 + len, and the table opens with the marker _TIC.
    byte[] buf = new byte[3 + len];
    assertEquals(3 + len, table.writeBuffer(buf, 3));
    assertEquals("_TIC", new String(buf, 3, 4, StandardCharsets.US_ASCII));

    TicTable read = new TicTable();
    assertEquals(3 + len, read.readBuffer(buf, 3));
    assertEquals(0xFFFFFFF0L, read.getGroupId());
    assertEquals(0x80000000L, read.getGroupVersion());
    assertEquals(table.toString(), read.toString());
    assertEquals("\n  TicTableRow attribs=2\n    id=1 string: Gr\u00fc\u00dfe\n    id=2 octets: 0203",
        read.getRow(0).toString());
    assertEquals("\n  TicTableRow attribs=1\n    id=4294967295 long: -7", read.getRow(1).toString());
  }
}
