package com.evdalor.auditchecker.bytes;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Class Byte implements an object wrapper for byte array and allows equals and hashcode
 *
 */
public class Bytes extends AbstractBytes<Bytes> {

  /** Empty bytes */
  public static final Bytes EMPTY = new Bytes(new byte[0]);

  /** Null bytes */
  public static final Bytes NULL = new Bytes((byte[]) null);

  /**
   * Creates a wrapper for the array of bytes
   * 
   * @param bytes the bytes
   */
  public Bytes(byte[] bytes) {
    super(bytes);
  }

  /**
   * Creates a bytes wrapper from base64 encoded string
   * 
   * @param base64 the string to convert
   */
  public Bytes(String base64) {
    super(base64);
  }

  // FACTORY
  // -------

  /**
   * Creates a bytes object with all bytes representing specified string expressed in specified
   * character set
   * 
   * @param str
   * @param charset the character set to use to encode the bytes
   * @return a bytes object
   */
  public static Bytes valueOf(String str, Charset charset) {
    // A null string throws NullPointerException rather than producing NULL.
    return new Bytes(str.getBytes(charset));
  }

  /**
   * Creates a bytes object with all bytes representing specified string expressed in default
   * encoding UTF-8
   * 
   * @param str
   * @return a bytes object
   */
  public static Bytes valueOf(String str) {
    return valueOf(str, StandardCharsets.UTF_8);
  }

  /**
   * Creates a bytes object with specified integer, specified integer is represented on byte array
   * in big-endian (java native format)
   * 
   * @param b the integer value to wrap in bytes object
   * @return a bytes object of size 4 representing bytes representing an integer
   */
  public static Bytes valueOf(int b) {
    // Big-endian order: 258 (0x00000102) gives 00 00 01 02.
    return new Bytes(new byte[] {(byte) ((b >>> 24 & 0xff)), (byte) ((b >>> 16) & 0xFF),
        (byte) ((b >>> 8) & 0xFF), (byte) ((b) & 0xFF)});
  }

  /**
   * Creates a bytes object with specified long, specified long is represented on byte array in
   * big-endian (java native format)
   * 
   * @param b the long value to wrap in bytes object
   * @return a bytes object of size 8 representing bytes representing a long
   */
  public static Bytes valueOf(long b) {
    return new Bytes(new byte[] {(byte) ((b >>> 56) & 0xFF), (byte) ((b >>> 48) & 0xFF),
        (byte) ((b >>> 40) & 0xFF), (byte) ((b >>> 32) & 0xFF), (byte) ((b >>> 24) & 0xFF),
        (byte) ((b >>> 16) & 0xFF), (byte) ((b >>> 8) & 0xFF), (byte) ((b) & 0xFF)});
  }

  /**
   * Creates a bytes object with specified byte
   * 
   * @param b the byte to wrap in the bytes object
   * @return a bytes object of size 1 with specified byte
   */
  public static Bytes valueOf(byte b) {
    return new Bytes(new byte[] {b});
  }

  /**
   * Creates a bytes object with specified short
   * 
   * @param b the short value to wrap in bytes object
   * @return a bytes object of size 2 representing bytes representing a short
   */
  public static Bytes valueOf(short b) {
    return new Bytes(new byte[] {(byte) ((b >>> 8) & 0xFF), (byte) ((b) & 0xFF)});
  }

  /**
   * Creates a bytes object with specified float, specified float is represented on byte array in
   * big-endian (java native format)
   * 
   * @param b the float value to wrap in bytes object
   * @return a bytes object of size 4 representing bytes representing a float
   */
  public static Bytes valueOf(float b) {
    // These are the raw IEEE bits, e.g. 1.0f gives 3F 80 00 00.
    return valueOf(Float.floatToIntBits(b));
  }

  /**
   * Creates a bytes object with specified double, specified double is represented on byte array in
   * big-endian (java native format)
   * 
   * @param b the double value to wrap in bytes object
   * @return a bytes object of size 8 representing bytes representing a double
   */
  public static Bytes valueOf(double b) {
    // doubleToLongBits folds every NaN into one canonical pattern, so different NaN payloads give
    // the same bytes.
    return valueOf(Double.doubleToLongBits(b));
  }

  /**
   * Creates a bytes object with specified bytes
   * 
   * @param ba the byte arrays elements to wrap in bytes object
   * @return a bytes object of length equals to the sum of the length of each byte arrays
   */
  public static Bytes valueOf(byte[]... ba) {
    int totalLength = 0;
    for (int i = 0; i < ba.length; i++) {
      // A null element throws NullPointerException. No arguments yield an empty, non-NULL object.
      totalLength += ba[i].length;
    }
    byte[] result = new byte[totalLength];
    int position = 0;
    for (int i = 0; i < ba.length; i++) {
      byte[] array = ba[i];
      System.arraycopy(array, 0, result, position, array.length);
      position += array.length;
    }
    return new Bytes(result);
  }

  /**
   * Creates a bytes objects from a string represented in hexadecimal, otherwise the given
   * <code>onError</code> value will be returned
   * 
   * @param hex The hexadecimal string to convert to a bytes object
   * @param onError the value to return if the hexadecimal string is not a valid hexadecimal string
   * @return <code>NULL</code> if hex is <code>null</code>, the given <code>onError</code> value in
   *         case of error
   */
  public static Bytes valueOfHex(String hex, Bytes onError) {
    // null maps to the NULL sentinel, which is kept apart from the error value. An empty string
    // gives an empty array.
    if (hex == null)
      return NULL;
    int len = hex.length();
    // An odd number of digits cannot be paired into bytes.
    if (len % 2 != 0)
      return onError;
    byte[] r = new byte[len / 2];
    // The loop walks from the end two characters at a time; after both decrements i is the even
    // index of the high digit, so i/2 is the byte slot. "0aff" gives r[1]=0xFF, then r[0]=0x0A.
    // Character.digit accepts both upper and lower case.
    for (int i = len; i > 0;) {
      int lo = Character.digit(hex.charAt(--i), 16);
      if (lo < 0)
        return onError;
      int hi = Character.digit(hex.charAt(--i), 16);
      if (hi < 0)
        return onError;
      // & binds tighter than |, so only lo is masked, and lo is already in 0..15.
      r[i / 2] = (byte) ((hi << 4) | lo & 0xFF);
    }
    return new Bytes(r);
  }

  /**
   * Creates a bytes objects from a string represented in hexadecimal, otherwise <code>null</code>
   * will be returned
   * 
   * @param hex The hexadecimal string to convert to a bytes object
   * @return <code>NULL</code> if hex is <code>null</code>, <code>null</code> in case of error
   */
  public static Bytes valueOfHex(String hex) {
    // An error returns null, not NULL, so callers must check for both.
    return valueOfHex(hex, null);
  }

  @Override
  public Bytes concat(Bytes... others) {
    // This object's bytes come first, then each argument in order. A null element throws
    // NullPointerException.
    byte[] array = getByteArrayUnsafe();
    int totalLength = array.length;
    for (int i = 0; i < others.length; i++) {
      totalLength += others[i].getByteArrayUnsafe().length;
    }
    byte[] result = new byte[totalLength];
    int position = 0;
    System.arraycopy(array, 0, result, position, array.length);
    position += array.length;
    for (int i = 0; i < others.length; i++) {
      array = others[i].getByteArrayUnsafe();
      System.arraycopy(array, 0, result, position, array.length);
      position += array.length;
    }
    return new Bytes(result);

  }

}
