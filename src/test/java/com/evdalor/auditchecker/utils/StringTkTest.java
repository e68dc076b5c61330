package com.evdalor.auditchecker.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StringTkTest {

  @Test
  void replace() {
    assertEquals("a--b--c", StringTk.replaceCSeq("a-b-c", "-", "--"));
    assertEquals("a+b-c", StringTk.replaceCSeq_First("a-b-c", "-", "+"));
  }

  @Test
  void dualTrimedFields() {
    assertArrayEquals(new String[] {"a", "b;c"}, StringTk.dualTrimedFieldsSplit(" ; a ; b ;; c ", ";", '\u0001'));
    assertArrayEquals(new String[] {"a", "b;c"}, StringTk.dualTrimedFieldsSplit(" ; a ; b ;; c ", ";", '|'));
    assertArrayEquals(new String[] {"", ""}, StringTk.dualTrimedFieldsSplit(" ; ", ";", '\u0001'));
    assertEquals("a;b", StringTk.dualtrimedDiedlsJoin(" a ", " b ", ";"));
    assertEquals("a", StringTk.dualtrimedDiedlsJoin(" a ", "  ", ";"));
  }

  @Test
  void cleanupKeepsMaskedCharacters() {
    assertEquals("122", StringTk.cleanupStr("a1b22", "12"));
  }
}
