/*
 * Tests how CIMAdapterGroup turns CIM instances into TicTables, feeding it instances through a
 * repository properties file whose path goes into the system property cimom.repository, where
 * CIMClientFactory.getClient reads it. Each test writes its own repository into a JUnit temporary
 * directory, and the before and after hooks reset the static flag cimdead and the property so no
 * test sees another's state. Tables are checked through TicAgentTest's printed output or by asking
 * a directly built group for one table.
 */
package com.syrerio.tic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrerio.Console;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Date;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CIMAdapterGroupTest {

  @TempDir Path dir;

  @BeforeEach
  void reviveTheObjectManager() {
    // cimdead is static and shared by every CIMAdapterGroup; setting it false before each test
    // means no earlier test's value carries over.
    CIMAdapterGroup.cimdead = false;
  }

  @AfterEach
  void clearRepository() {
    // Clearing matters for withoutObjectManagerTable24IsNull: with the property unset, getClient
    // throws a CIMException.
    System.clearProperty("cimom.repository");
  }

  void useRepository(String... lines) throws IOException {
    // Each argument becomes one line of the properties file, in the form
    // ClassName.n.Property=type:value.
    Path file = Files.write(dir.resolve("repository.properties"), java.util.Arrays.asList(lines));
    System.setProperty("cimom.repository", file.toString());
  }

  @Test
  void networkAdaptersBecomeRowsOfTable24() throws IOException {
    // Instance 1 has all five mapped properties and instance 2 only two, so the second row shows
    // that missing properties are left out, not filled.
    useRepository(
        "CIM_NetworkAdapter.1.DeviceID=string:eth0",
        "CIM_NetworkAdapter.1.PermanentAddress=string:00:11:22:33:44:55",
        "CIM_NetworkAdapter.1.Speed=uint64:1000000000",
        "CIM_NetworkAdapter.1.FullDuplex=boolean:true",
        "CIM_NetworkAdapter.1.Availability=uint16:3",
        "CIM_NetworkAdapter.2.DeviceID=string:eth1",
        "CIM_NetworkAdapter.2.FullDuplex=boolean:false");

    // -id is read as hex, so 24 becomes table 36, printed as 36(0x24); -t prints the table's
    // contents.
    String out = Console.run(() -> TicAgentTest.main(new String[] {"-t", "-id=24"}));

    // Boolean true comes out as long 1, uint16 as int, and the uint64 Speed as a string.
    assertTrue(out.contains("Table id: 36(0x24) Table ver: 1\n\nTicTable Unknown (24) ver=1\n"
        + "  TicTableRow attribs=5\n    id=1 string: eth0\n    id=2 string: 00:11:22:33:44:55\n"
        + "    id=3 string: 1000000000\n    id=4 long: 1\n    id=5 int: 3\n"
        + "  TicTableRow attribs=2\n    id=1 string: eth1\n    id=4 long: 0\n\nEnd Iteration: 1"), out);
  }

  @Test
  void withoutObjectManagerTable24IsNull() {
    String out = Console.run(() -> TicAgentTest.main(new String[] {"-t", "-id=24"}));

    assertTrue(out.contains("Table id: 36(0x24) came back as null. \n\nEnd Iteration: 1\n"), out);
    assertTrue(out.endsWith("--- TicAgentTest END\n"), out);
  }

  @Test
  void everyCimTypeConvertsToItsValue() throws IOException {
    String[][] properties = {
        {"uint8", "200"}, {"sint8", "-100"}, {"uint16", "65535"}, {"sint16", "-30000"},
        {"uint32", "70000"}, {"sint32", "-2000000000"}, {"uint64", "18446744073709551615"}, {"sint64", "-42"},
        {"string", "hello"}, {"boolean", "false"}, {"real32", "1.5"}, {"real64", "-2.25"},
        {"datetime", "20261210153000.250000+060"}, {"char16", "x"}, {"uint16[]", "10,20"}, {"string[]", "a,b"}};
    // The extension file maps group id 0x7f to class Test_AllTypes in root/cimv2, and each
    // Attrib.n=Pn line gives property Pn the attribute id n.
    StringBuilder ext = new StringBuilder("GroupTICID=0x7f\nNameSpace=root/cimv2\nClassName=Test_AllTypes\n");
    String[] repository = new String[properties.length];
    for (int i = 0; i < properties.length; i++) {
      ext.append("Attrib.").append(i + 1).append("=P").append(i + 1).append('\n');
      repository[i] = "Test_AllTypes.1.P" + (i + 1) + "=" + properties[i][0] + ":" + properties[i][1];
    }
    Files.createDirectories(dir.resolve("inventory"));
    Files.writeString(dir.resolve("inventory").resolve("AllTypes.CIMTicExt"), ext);
    useRepository(repository);

    // The property is set only while the constructor runs and cleared in finally, so it can't
    // reach other tests even if the constructor throws.
    System.setProperty("twg.proddatadir", dir.toString());
    CIMAdapterGroup group;
    try {
      group = new CIMAdapterGroup();
    } finally {
      System.clearProperty("twg.proddatadir");
    }
    TicTable table = group.getTable(Long.valueOf(0x7f));

    assertEquals(1, table.getNumRows());
    // uint8, sint8, uint16, sint16 and sint32 become int; uint32 and sint64 long; uint64 a string;
    // false long 0; both reals double; the +060 offset in minutes makes 15:30:00.250 local equal
    // 14:30:00.250 UTC; char16 a string; uint16[] keeps only its first item 10; string[] joins its
    // items, each followed by a space.
    assertEquals("\n  TicTableRow attribs=16"
        + "\n    id=1 int: 200\n    id=2 int: -100\n    id=3 int: 65535\n    id=4 int: -30000"
        + "\n    id=5 long: 70000\n    id=6 int: -2000000000\n    id=7 string: 18446744073709551615\n    id=8 long: -42"
        + "\n    id=9 string: hello\n    id=10 long: 0\n    id=11 double: 1.5\n    id=12 double: -2.25"
        + "\n    id=13 date: " + Date.from(Instant.parse("2026-12-10T14:30:00.250Z"))
        + "\n    id=14 string: x\n    id=15 int: 10\n    id=16 string: a b ", table.getRow(0).toString());
  }
}
