/*
 * Tests LogItem on the first record of the shared sample log, so a change to that log changes what
 * these tests see. The CSV test checks that headers, CSV headers and values all split into the
 * same 168 columns, and how quoting and number formatting come out. The other two tests check that
 * ensure verifies the record's hash against a given previous hash while ensureInvalide does not,
 * and that the stored timestamp signature is rejected when checked against the source string.
 */
package com.evdalor.auditchecker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evdalor.auditchecker.bytes.Bytes;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class LogItemTest {

  /**
   * Previous-hash value under which ensure accepts the first sample record as a valid block; the
   * hex text's UTF-8 bytes are passed, not the decoded bytes.
   */
  static final byte[] FIRSTHASH = "e3b0c44298fc1c149afbf4c8996fb92427ae41e4649b934ca495991b7852b855"
      .getBytes(StandardCharsets.UTF_8);

  static Bytes firstRecord() throws Exception {
    // Index 0 of the sample is the header line, so index 1 is the first record; readAllLines
    // strips line ends, so the newline is put back.
    return Bytes.valueOf(MainTest.sampleLines().get(1) + "\n");
  }

  @Test
  void csvExportLinesUp() throws Exception {
    LogItem item = LogItem.ensure(firstRecord(), FIRSTHASH);
    // The -1 limit keeps trailing empty fields, so an empty last column still counts toward the
    // 168.
    String[] csvHeaders = LogItem.createCSVHeadersLine(';').split(";", -1);
    String[] headers = LogItem.createHeadersLine(';').split(";", -1);
    String[] values = item.createCSVLine(';').split(";", -1);
    assertEquals(168, headers.length);
    assertEquals(168, csvHeaders.length);
    assertEquals(168, values.length);
    List<String> names = List.of(headers);
    assertEquals("\"" + LogItem.HD_cliDenomination + "\"", csvHeaders[names.indexOf(LogItem.HD_cliDenomination)]);
    // The embedded quotes are doubled and the whole value is wrapped in quotes.
    assertEquals("\"Boulangerie \"\"Au Four\"\"\"", values[names.indexOf(LogItem.HD_cliDenomination)]);
    // The same amount comes out as "1234.50" in one total column and as "1234.5" in the other.
    assertEquals("1234.50", values[names.indexOf(LogItem.HD_pTotHTVA)]);
    assertEquals("1234.5", values[names.indexOf(LogItem.HD_gTotHTVA)]);
    assertEquals("1", values[names.indexOf(LogItem.HD_docId)]);
  }

  @Test
  void ensureChecksTheHashWhileEnsureInvalideDoesNot() throws Exception {
    assertTrue(LogItem.ensure(firstRecord(), FIRSTHASH).isValidBlock());
    assertFalse(LogItem.ensure(firstRecord(), "0".getBytes(StandardCharsets.UTF_8)).isValidBlock());
    // Skips the hash check but still parses the fields and checks the timestamp, so isValidTS
    // holds while isValidBlock does not.
    LogItem invalid = LogItem.ensureInvalide(firstRecord());
    assertFalse(invalid.isValidBlock());
    assertEquals("F2026-0001", invalid.getFacRef());
    assertTrue(invalid.isValidTS());
  }

  @Test
  void signatureOverOtherBytesIsRejected() throws Exception {
    LogItem item = LogItem.ensure(firstRecord(), FIRSTHASH);
    byte[] sign = Bytes.valueOfHex(item.getSecureTS()).toByteArray();
    assertFalse(Cert.ensure().checkSignature(item.getSourceStr(), sign));
  }
}
