/*
 * Represents one chain block stored as separator-delimited byte fields: hash text, revision,
 * difficulty, nonce, index and a data tail. decode splits an encoded record into a Block and
 * accepts only revision "0". encode rebuilds the same field order. isValidHash recomputes SHA-256
 * over the previous block's hash text followed by this block's fields and compares the result with
 * the stored hash. The hash is kept both as hex text and as parsed bytes.
 */
package com.evdalor.auditchecker.blockchain;

import com.evdalor.auditchecker.bytes.ByteArrayBuilder;
import com.evdalor.auditchecker.bytes.ByteArraySlice;
import com.evdalor.auditchecker.bytes.Bytes;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class Block {
	
	public static final byte[] REVSTR_0 = "0".getBytes(StandardCharsets.UTF_8);
	
	private final byte[] revStr; // block revision, only "0" is decoded
	private final byte[] difficultyStr;
	private final byte[] nonceStr;
	private final byte[] indexStr;
	private final byte[] dataStr;
	private final byte separator; 
	/**
	 * Raw digest bytes parsed from hashStr. isValidHash compares the fresh SHA-256 output against
	 * these.
	 */
	private byte[] hash;
	private byte[] hashStr;
	private Block(final byte[] revStr, final byte[] hashStr, final byte[] difficultyStr, final byte[] nonceStr, final byte[] indexStr, final byte[] dataStr, final byte separator) {
		this.revStr = revStr; this.hashStr = hashStr; this.difficultyStr = difficultyStr; this.nonceStr = nonceStr; this.indexStr = indexStr; this.dataStr = dataStr; this.separator = separator;
		this.hash = Bytes.valueOfHex(new String(hashStr, StandardCharsets.UTF_8)).getByteArrayUnsafe();
	}
	public byte[] getRevStr() {return revStr;}
	public byte[] getNonceStr() {return nonceStr;}
	public byte[] getDifficultyStr() {return difficultyStr;}
	public byte[] getIndexStr() {return indexStr;}
	public byte[] getDataStr() {return dataStr;}
	public boolean isValidHash(final byte[] prevHashStr) {
		MessageDigest md;
		try {md = MessageDigest.getInstance("SHA-256");} catch (NoSuchAlgorithmException e) {e.printStackTrace(); return false;}
		md.reset();
		// Hashing starts from the previous block's hex hash text, not this block's, which links
		// each block to its predecessor. There is one separator between fields and none after the
		// data.
		md.update(prevHashStr);			md.update(this.separator);
		md.update(this.revStr);			md.update(this.separator);
		md.update(this.difficultyStr);	md.update(this.separator);
		md.update(this.nonceStr);		md.update(this.separator);
		md.update(this.indexStr);		md.update(this.separator);
		md.update(this.dataStr);
		return Arrays.equals(this.hash, md.digest());
	}
	public byte[] getHash() {return hash;}
	public byte[] getHashStr() {return hashStr;}
	/**
	 * Lays out the fields in the order decode reads them, led by this block's own hash text.
	 */
	public byte[] encode() {
		return new ByteArrayBuilder()
			.append(getHashStr()).append(this.separator)
			.append(this.revStr).append(this.separator)
			.append(this.difficultyStr).append(this.separator)
			.append(this.nonceStr).append(this.separator)
			.append(this.indexStr).append(this.separator)
			.append(this.dataStr)
			.toByteArray();
	}
	/**
	 * Reads bytes from ptr[0] up to the next separator and consumes that separator, leaving ptr[0]
	 * just after it. The one-element array lets the cursor advance across calls. At end of input
	 * it returns whatever was gathered, so missing fields come back empty.
	 */
	private static byte[] _decode_next_(final byte[] encoded, final byte separator, final int[] ptr) {
		final ByteArrayBuilder bb = new ByteArrayBuilder();
		byte b;
		while(ptr[0]<encoded.length) {
			if((b = encoded[ptr[0]++]) == separator) break;
			bb.append(b);
		}
		return bb.toByteArray();
	}
	private static byte[] _decode_tail(final byte[] encoded, final int[] ptr) {
		final ByteArrayBuilder bb = new ByteArrayBuilder();
		// Everything after the fifth separator is data, so the data may itself contain separator
		// bytes.
		bb.append(new ByteArraySlice(encoded, ptr[0], encoded.length - ptr[0]));
		return bb.toByteArray();
	}
	public static Block decode(final byte[] encoded, final byte separator) {
		// With separator '|', "ab|0|3|7|1|x|y" splits into hash "ab", revision "0", difficulty
		// "3", nonce "7", index "1" and data "x|y".
		final int[] ptr = {0};
		final byte[] hashStr = _decode_next_(encoded, separator, ptr);
		final byte[] revStr = _decode_next_(encoded, separator, ptr);
		// Returns null before reading the remaining fields, so callers must check for null.
		if(!Arrays.equals(revStr, REVSTR_0)) return null;
		final byte[] difficultyStr = _decode_next_(encoded, separator, ptr);
		final byte[] nonceStr = _decode_next_(encoded, separator, ptr);
		final byte[] indexStr = _decode_next_(encoded, separator, ptr);
		final byte[] dataStr = _decode_tail(encoded, ptr);
		return new Block(revStr, hashStr, difficultyStr, nonceStr, indexStr, dataStr, separator);
	}
}
