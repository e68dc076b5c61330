/*
 * Tests that Compta.parse takes the last '.' or ',' as the decimal mark and treats earlier ones as
 * grouping, and that empty or unreadable text gives 0.0.
 */
package com.evdalor.auditchecker.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ComptaTest {

  @Test
  void lastSeparatorIsTheDecimalMark() {
    assertEquals(1234567.89, Compta.parse("1.234.567,89"));
    assertEquals(1234.5, Compta.parse("1,234.50"));
    assertEquals(-12.5, Compta.parse("-12,5"));
  }

  @Test
  void emptyOrUnreadableIsZero() {
    assertEquals(0.0, Compta.parse(""));
    assertEquals(0.0, Compta.parse("abc"));
  }
}
