/*
 * Tests AS400Config: the default library names, the values a null setter argument loads from
 * system properties, an explicit setter value, and pad10's ten-character form.
 */
package com.syrerio.twg.libs.as400;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AS400ConfigTest {

  @Test
  void eachLibraryComesFromItsSetterPropertyOrDefault() {
    assertEquals("QCPMGTDB", AS400Config.getDbLib());
    assertEquals("QCPMGTTMP", AS400Config.getPkgLib());
    assertEquals("QCPMGTDIR", AS400Config.getProdLib());
    assertEquals("QCPMGTWRK", AS400Config.getWorkLib());

    System.setProperty("twg.os400dblib", "MYDB");
    System.setProperty("twg.os400pkglib", "MYPKG");
    System.setProperty("twg.os400lib", "MYPROD");
    System.setProperty("twg.os400worklib", "MYWORK");
    try {
      // Setting the properties alone leaves getDbLib unchanged; the setter, passed null, reads its
      // property and returns the value now held.
      assertEquals("QCPMGTDB", AS400Config.getDbLib());
      assertEquals("MYDB", AS400Config.setDbLib(null));
      assertEquals("MYPKG", AS400Config.setPkgLib(null));
      assertEquals("MYPROD", AS400Config.setProdLib(null));
      assertEquals("MYWORK", AS400Config.setWorkLib(null));
      assertEquals("MYDB", AS400Config.getDbLib());

      // A non-null argument is taken as given.
      AS400Config.setWorkLib("OTHERWRK");
      assertEquals("OTHERWRK", AS400Config.getWorkLib());
    } finally {
      System.clearProperty("twg.os400dblib");
      System.clearProperty("twg.os400pkglib");
      System.clearProperty("twg.os400lib");
      System.clearProperty("twg.os400worklib");
    }
  }

  @Test
  void pad10PadsOrCutsToTenCharacters() {
    // Shorter names are padded with spaces to ten, longer ones cut to their first ten, and names
    // of exactly ten kept.
    assertEquals("QCPMGTDB  ", AS400Config.pad10("QCPMGTDB"));
    assertEquals("ABCDEFGHIJ", AS400Config.pad10("ABCDEFGHIJKL"));
    assertEquals("QCPMGTDIR1", AS400Config.pad10("QCPMGTDIR1"));
  }
}
