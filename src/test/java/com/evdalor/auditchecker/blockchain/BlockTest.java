/*
 * Tests that Block.decode, splitting on the tab byte (9), followed by encode gives back the exact
 * input bytes, data fields with tabs included. A second line, with 1 in place of the first 0 and
 * shorter data, makes decode return null.
 */
package com.evdalor.auditchecker.blockchain;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class BlockTest {

  static final String HASH = "e3b0c44298fc1c149afbf4c8996fb92427ae41e4649b934ca495991b7852b855";

  @Test
  void decodeAndEncode() {
    byte[] line = (HASH + "\t0\t0\t7\t3\tdata\twith\ttabs").getBytes(StandardCharsets.UTF_8);
    assertArrayEquals(line, Block.decode(line, (byte) 9).encode());
    assertNull(Block.decode((HASH + "\t1\t0\t7\t3\tdata").getBytes(StandardCharsets.UTF_8), (byte) 9));
  }
}
