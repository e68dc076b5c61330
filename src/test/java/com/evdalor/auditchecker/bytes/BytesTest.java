/*
 * Tests the Bytes helpers: hex decoding and its fallback, SHA-256, unsigned ordering, and deflate
 * and gzip round trips. A final test gives inflate a cut-off stream and expects it to end with
 * null within ten seconds.
 */
package com.evdalor.auditchecker.bytes;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.Test;

class BytesTest {

  @Test
  void hex() {
    Bytes b = Bytes.valueOfHex("0aFf");
    assertArrayEquals(new byte[] {0x0a, (byte) 0xff}, b.toByteArray());
    assertEquals("0aff", b.toHexString());
    // An odd-length string or a non-hex digit gives back the default passed in, the same instance.
    assertSame(Bytes.EMPTY, Bytes.valueOfHex("0af", Bytes.EMPTY));
    assertSame(Bytes.EMPTY, Bytes.valueOfHex("0g", Bytes.EMPTY));
  }

  @Test
  void sha256() {
    // The known SHA-256 digest of "abc".
    assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
        Bytes.valueOf("abc").sha256().toHexString());
  }

  @Test
  void compareIsUnsigned() {
    // Bytes compare as 0 to 255, so 0x7f comes before 0x80; when one array is a prefix of the
    // other, the shorter sorts first.
    assertTrue(new Bytes(new byte[] {0x7f}).compareTo(new Bytes(new byte[] {(byte) 0x80})) < 0);
    assertTrue(new Bytes(new byte[] {1}).compareTo(new Bytes(new byte[] {1, 0})) < 0);
  }

  @Test
  void compressionRoundTrips() throws Exception {
    byte[] data = new byte[200_000];
    // A fixed seed keeps the 200,000 random bytes the same on every run; random data barely
    // compresses.
    new Random(1).nextBytes(data);
    Bytes b = new Bytes(data);
    assertEquals(b, b.deflate().inflate());
    assertEquals(b, b.gzip().ungzip());
    assertEquals(0, new Bytes(new byte[0]).deflate().inflate().toByteArray().length);
  }

  @Test
  void truncatedDeflateDataEnds() {
    byte[] data = new byte[200_000];
    new Random(1).nextBytes(data);
    byte[] deflated = new Bytes(data).deflate().toByteArray();
    Bytes truncated = new Bytes(Arrays.copyOf(deflated, deflated.length / 2));
    // Half of a deflate stream: inflate must give up and return null rather than wait for input
    // that never comes.
    assertNull(assertTimeoutPreemptively(Duration.ofSeconds(10), () -> truncated.inflate()));
  }
}
