/*
 * Tests the VPD-based inventory: each test builds a binary ibm,vpd file from blocks in a temporary
 * directory and points twg.vpdfile at it. VPDParser's printing and lookup, the TicAgentTest broker
 * run over tables 0x1, 0x10, 0x25 and 0x26, and ComponentIDGroup and EnclosureGroup are then
 * checked against that file. A missing file is checked through the error record it leaves in the
 * RAS log; the property is cleared after each test.
 */
package com.syrerio.tic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrerio.Console;
import com.syrerio.twg.log.RasDump;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VPDInventoryTest {

  @TempDir Path dir;

  @AfterEach
  void clearVpdFile() {
    System.clearProperty("twg.vpdfile");
  }

  /** A VPD block: its length, the 0x82 name, the 0x90 keywords (key, value, ...) and the 0x79 end tag. */
  static byte[] block(String name, String... keywords) {
    // Each keyword is its two-character name, one length byte and the value, e.g. MU, 9,
    // 1234-ABCD.
    ByteArrayOutputStream data = new ByteArrayOutputStream();
    for (int i = 0; i < keywords.length; i += 2) {
      data.writeBytes(keywords[i].getBytes());
      data.write(keywords[i + 1].length());
      data.writeBytes(keywords[i + 1].getBytes());
    }
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    // Each tag, 0x82 for the name and 0x90 for the keyword data, is followed by one length byte, a
    // zero byte and that many bytes.
    body.write(0x82);
    body.write(name.length());
    body.write(0);
    body.writeBytes(name.getBytes());
    body.write(0x90);
    body.write(data.size());
    body.write(0);
    body.writeBytes(data.toByteArray());
    // The end tag 0x79 and two zero bytes close the block.
    body.writeBytes(new byte[] {0x79, 0, 0});
    // The body is prefixed by its size as a 4-byte big-endian int; for Service Processor with TM
    // FSP-2 the data is 2+1+5 = 8 bytes, the body 3+17 + 3+8 + 3 = 34 and the whole block 38.
    return java.nio.ByteBuffer.allocate(4 + body.size()).putInt(body.size()).put(body.toByteArray()).array();
  }

  void useVpd(byte[]... blocks) throws IOException {
    ByteArrayOutputStream vpd = new ByteArrayOutputStream();
    // Blocks are written back to back in the order given, into a file named ibm,vpd.
    for (byte[] b : blocks) {
      vpd.writeBytes(b);
    }
    Path file = Files.write(dir.resolve("ibm,vpd"), vpd.toByteArray());
    System.setProperty("twg.vpdfile", file.toString());
  }

  /**
   * System VPD holds the machine's identity keys, System Planar the board's part and serial keys,
   * and Service Processor only TM; the tests below expect these values.
   */
  void useSystemVpd() throws IOException {
    useVpd(block("System VPD", "MU", "1234-ABCD", "MN", "Syrerio", "SE", "10ABCDE", "TM", "9117-570", "ET", "1.2", "FN", "ASSET-7"),
        block("System Planar", "MN", "Syrerio", "PN", "80P5678", "EC", "H12345", "SN", "YL10PLANAR", "VK", "ipz"),
        block("Service Processor", "TM", "FSP-2"));
  }

  @Test
  void vpdParserPrintsEachBlockAndFindsItsKeys() throws IOException {
    useSystemVpd();

    String all = Console.run(() -> VPDParser.main(new String[0]));
    // Each keyword prints under its block's name as [key, length, value].
    assertTrue(all.contains("\nSystem VPD\n[MU, 9, 1234-ABCD]\n[MN, 7, Syrerio]\n[SE, 7, 10ABCDE]\n"), all);
    assertTrue(all.contains("\nSystem Planar\n[MN, 7, Syrerio]\n[PN, 7, 80P5678]\n"), all);
    assertTrue(all.contains("\nService Processor\n[TM, 5, FSP-2]\n"), all);

    // Given a block name and a key, only that block is searched; PN exists only in System Planar,
    // so looking for it in System VPD fails.
    assertEquals("Found: [SE, 7, 10ABCDE]\n", Console.run(() -> VPDParser.main(new String[] {"System VPD", "SE"})));
    assertEquals("PN from block System VPD not found.\n",
        Console.run(() -> VPDParser.main(new String[] {"System VPD", "PN"})));
  }

  @Test
  void withoutVpdTheErrorIsLoggedAndNothingFound() {
    System.setProperty("twg.vpdfile", dir.resolve("none").toString());
    // twg.logdir is JVM-wide, so its old value is kept and put back in finally.
    String logdir = System.getProperty("twg.logdir");
    System.setProperty("twg.logdir", dir.toString());
    try {
      assertEquals("SE from block System VPD not found.\n",
          Console.run(() -> VPDParser.main(new String[] {"System VPD", "SE"})));
      assertTrue(Console.run(() -> TicAgentTest.main(new String[] {"-t", "-id=1"}))
          .contains("Table id: 1(0x1) came back as null."));

      // RasDump reads the TWGRas.log written into twg.logdir; error records are marked with !!.
      String log = Console.run(() -> RasDump.parseArgs(new String[] {dir.resolve("TWGRas.log").toString()}));
      assertTrue(log.contains("!! VPDParser.readVPD:  No ibm,vpd file exists."), log);
    } finally {
      System.setProperty("twg.logdir", logdir);
    }
  }

  @Test
  void brokerListsAndPrintsTheVpdTables() throws IOException {
    useSystemVpd();

    String out = Console.run(() -> TicAgentTest.main(new String[] {"-l", "-t"}));

    // Appending a comma lets the last id on the Supported IDs line match the " id," pattern too.
    String ids = out.substring(out.indexOf("Supported IDs: "), out.indexOf('\n', out.indexOf("Supported IDs: ")));
    for (String id : new String[] {"0x1", "0x10", "0x24", "0x25", "0x26"}) {
      assertTrue((ids + ",").contains(" " + id + ","), id + " not in " + ids);
    }
    // Attributes appear in the order the group adds them, not by id: MU as 7, MN as 1, SE as 4, TM
    // as 2, ET as 3; FN shows up instead as id 1 of table 0x10.
    assertTrue(out.contains("TicTable ComponentID (1) ver=1\n  TicTableRow attribs=5\n"
        + "    id=7 string: 1234-ABCD\n    id=1 string: Syrerio\n    id=4 string: 10ABCDE\n"
        + "    id=2 string: 9117-570\n    id=3 string: 1.2\n"), out);
    assertTrue(out.contains("TicTable System Enclosure (10) ver=1\n  TicTableRow attribs=4\n"
        + "    id=1 string: ASSET-7\n    id=2 string: Syrerio\n    id=4 string: 9117-570\n    id=5 string: 10ABCDE\n"), out);
    // Table 25 has one row per block, numbered from 1; id 2 is the block's TM and is absent for
    // System Planar, which has none; id 4 is the block's name.
    assertTrue(out.contains("TicTable Unknown (25) ver=1\n"
        + "  TicTableRow attribs=4\n    id=1 int: 1\n    id=2 string: 9117-570\n    id=3 string: Enabled\n    id=4 string: System VPD\n"
        + "  TicTableRow attribs=3\n    id=1 int: 2\n    id=3 string: Enabled\n    id=4 string: System Planar\n"
        + "  TicTableRow attribs=4\n    id=1 int: 3\n    id=2 string: FSP-2\n    id=3 string: Enabled\n    id=4 string: Service Processor\n"), out);
    // Table 26 holds the System Planar keys MN, PN, EC, SN and VK as ids 1 to 5, then id 6 int 1.
    assertTrue(out.contains("TicTable Unknown (26) ver=1\n  TicTableRow attribs=6\n"
        + "    id=1 string: Syrerio\n    id=2 string: 80P5678\n    id=3 string: H12345\n    id=4 string: YL10PLANAR\n"
        + "    id=5 string: ipz\n    id=6 int: 1\n"), out);
  }

  @Test
  void idsTimesAndIterationsChooseWhatIsFetched() throws IOException {
    useSystemVpd();

    // The hex ids 10, 99 and 26 are tables 16, 153 and 38; -time appends each fetch's time, -i=2
    // runs two iterations, and without -t no contents are printed.
    String out = Console.run(() -> TicAgentTest.main(new String[] {"-id=10,99,26", "-time", "-i=2"}));

    String iteration = "Table id: 16\\(0x10\\) Table ver: 1 Time: \\d+ms\n"
        + "Table id: 153\\(0x99\\) came back as null.  Time: \\d+ms\n"
        + "Table id: 38\\(0x26\\) Table ver: 1 Time: \\d+ms\n";
    // (?s) lets .* span lines; both iterations must list the same three results in the order
    // asked.
    assertTrue(out.matches("(?s).*supported tables\n" + iteration + "\nEnd Iteration: 1\n\n"
        + iteration + "\nEnd Iteration: 2\n\n--- TicAgentBroker Term\n.*"), out);
    assertFalse(out.contains("TicTable "), out);
  }

  @Test
  void groupsFallBackToTheSystemBlockAndTheEnclosureSerialToSE() throws IOException {
    // There is only a block named System, yet both groups find MN, SE and TM in it; with no FN the
    // enclosure row has no id 1, and its serial, id 5, is SE's value.
    useVpd(block("System", "MN", "Syrerio", "SE", "10XYZ", "TM", "7038-6M2"));

    assertEquals("\n  TicTableRow attribs=3\n    id=1 string: Syrerio\n    id=4 string: 10XYZ\n    id=2 string: 7038-6M2",
        new ComponentIDGroup().getTable().getRow(0).toString());
    assertEquals("\n  TicTableRow attribs=3\n    id=2 string: Syrerio\n    id=4 string: 7038-6M2\n    id=5 string: 10XYZ",
        new EnclosureGroup().getTable().getRow(0).toString());
  }
}
