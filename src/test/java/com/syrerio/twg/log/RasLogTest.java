/*
 * Tests the RAS log round trip: TWGRas appends binary records to TWGRas.log under twg.logdir and
 * RasDump.parseArgs prints them. Each test points twg.logdir at its own temporary directory, and
 * afterwards the old value and the INVENTORY trace flag are restored.
 */
package com.syrerio.twg.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrerio.Console;
import com.syrerio.tic.TicAgentTest;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RasLogTest {

  @TempDir Path dir;
  String logdir;
  String log;

  @BeforeEach
  void logHere() {
    logdir = System.getProperty("twg.logdir");
    System.setProperty("twg.logdir", dir.toString());
    log = dir.resolve("TWGRas.log").toString();
  }

  @AfterEach
  void logAsBefore() {
    System.setProperty("twg.logdir", logdir);
    // isTraceINVENTORY is public and static, so it is reset to keep trace records out of later
    // tests' logs.
    TWGRas.isTraceINVENTORY = false;
  }

  @Test
  void traceRunLeavesTheBrokersTraceInTheLog() {
    // With the flag on, the broker run must leave ctor, init, getSupportedTables and term records,
    // in that order, each marked -- as not an error.
    TWGRas.isTraceINVENTORY = true;
    Console.run(() -> TicAgentTest.main(new String[] {"-l"}));

    String out = Console.run(() -> RasDump.parseArgs(new String[] {log}));
    assertTrue(out.matches("(?s)\\d\\d\\.\\d\\d\\.\\d\\d\\.\\d{3} -- TicAgentBroker ctor\n"
        + ".*-- TicAgentBroker init\n.*-- TicAgentBroker getSupportedTables\n.*-- TicAgentBroker term\n"), out);
  }

  @Test
  void rasDumpShowsEachRecordByItsOptions() throws IOException {
    String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    TWGRas.debug(16L, "plain");
    TWGRas.debugH(16L, "high use");
    TWGRas.error(16L, "failed");
    TWGRas.debug(4L, "with cause", new IOException("disk gone"));
    // A record in TWGRas's layout written by hand: category 16, level 128, correlator 0, the
    // current second, 0 ms and the UTF text AB plus newline.
    try (DataOutputStream out = new DataOutputStream(new FileOutputStream(log, true))) {
      out.writeLong(16L);
      out.writeInt(128);
      out.writeInt(0);
      out.writeInt((int) (System.currentTimeMillis() / 1000));
      out.writeShort(0);
      out.writeUTF("AB\n");
    }

    String time = "\\d\\d\\.\\d\\d\\.\\d\\d\\.\\d{3} ";
    String out = Console.run(() -> RasDump.parseArgs(new String[] {log}));
    // By default the high-use record is left out, errors are marked !! and others --; the level
    // 128 record is dumped in hex from offset 00000000 as 41420a, with AB. as its text and the
    // newline shown as a dot.
    assertTrue(out.matches(time + "-- plain\n" + time + "!! failed\n" + time + "-- with cause java.io.IOException: disk gone\n"
        + "00000000 41420a" + " ".repeat(26) + " AB." + " ".repeat(13) + "\n"), out);
    assertTrue(Console.run(() -> RasDump.parseArgs(new String[] {"-high", log})).matches(
        "(?s)" + time + "-- plain\n" + time + "-- high use\n" + time + "!! failed\n.*"));
    // -d prefixes today's date and -c the category's name, padded to a column: 16 is INVENTORY and
    // 4 ENGINE.
    String dated = Console.run(() -> RasDump.parseArgs(new String[] {"-d", "-c", log}));
    assertTrue(dated.startsWith(today + " "), dated);
    assertTrue(dated.matches("(?s)\\S+ " + time + "INVENTORY     -- plain\n.*\\S+ " + time + "ENGINE        -- with cause.*"),
        dated);
  }

  @Test
  void rasDumpRejectsBadArgumentsAndMissingFiles() {
    String out = Console.run(() -> RasDump.parseArgs(new String[] {"-x"}));
    // An unknown option prints the error and the syntax; since nothing is logged in this test, the
    // log file doesn't exist and is reported by name.
    assertTrue(out.startsWith("Invalid argument: \"-x\"\nSyntax: RasDump [-d] [-c] [-high] [fileName]\n"), out);

    out = Console.run(() -> RasDump.parseArgs(new String[] {log}));
    assertTrue(out.startsWith("File \"" + log + "\" not found\n"), out);
  }
}
