package com.evdalor.auditchecker.bytes;

import com.evdalor.auditchecker.bytes.hashable.HashableMD5;
import com.evdalor.auditchecker.bytes.hashable.HashableSHA1;
import com.evdalor.auditchecker.bytes.hashable.HashableSHA256;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;

/**
 * Class Byte implements an object wrapper for byte array and allows equals and hashcode
 *
 */
public abstract class AbstractBytes<T extends AbstractBytes<T>>
    implements ByteArrayExportable, Comparable<T>, Cloneable, HashableMD5, HashableSHA1, HashableSHA256 {

  /** Null bytes */
  private static final byte[] NULL = new byte[0];

  /** The bytes */
  private final byte[] bytes;

  /** The hash code *not* computed yet */
  private int hash = 0;

  /**
   * Creates a wrapper for the array of bytes
   * 
   * @param bytes the bytes
   */
  public AbstractBytes(byte[] bytes) {
    // A null array is replaced by the shared NULL sentinel, and the identity checks below rely on
    // it. An empty array from the caller is a different instance and does not count as null.
    if (bytes == null)
      this.bytes = NULL;
    else
      this.bytes = bytes;
  }

  /**
   * Creates a bytes wrapper from base64 encoded string
   * 
   * @param base64str the string to convert
   */
  public AbstractBytes(String base64str) {
    // A null string maps to the NULL sentinel. Malformed base64 makes the decoder throw
    // IllegalArgumentException.
    this(base64str == null ? null : Base64.getDecoder().decode(base64str));
  }

  /**
   * Gets the underlying bytes array, direct access not immutable, must not be modified.
   * 
   * @return the underlying array of bytes
   */
  public byte[] getByteArrayUnsafe() {
    // This returns the wrapped array itself. Writing into it changes this object and can leave the
    // cached hash stale.
    return bytes;
  }

  /**
   * Converts bytes to byte array, copy of underlying bytes
   * 
   * @return a copy of the underlying array of bytes
   */
  @Override
  public byte[] toByteArray() {
    int len = bytes.length;
    byte[] copy = new byte[len];
    if (len > 0)
      System.arraycopy(bytes, 0, copy, 0, len);
    return copy;
  }

  /**
   * Gets the size of the bytes in the object
   * 
   * @return the number of bytes in the object
   */
  public int size() {
    return bytes.length;
  }

  /**
   * Tests whether or not the bytes is <code>null</code>
   * 
   * @return <code>true</code> means bytes is <code>null</code>, <code>false</code> bytes is not
   *         <code>null</code>
   */
  public boolean isNull() {
    // This is an identity test: only the shared sentinel counts, not any zero-length array.
    return bytes == NULL;
  }

  @Override
  public int hashCode() {
    if (bytes == NULL)
      return 0;
    // 0 means "not computed yet", so content whose hash really is 0 is recomputed on every call,
    // giving the same value. Bytes are folded from last to first, so the result differs from
    // Arrays.hashCode of the same array.
    if (hash == 0) {
      int result = 1;
      for (int i = bytes.length - 1; i >= 0; i--)
        result = 31 * result + bytes[i];
      hash = result;
    }
    return hash;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (!(o instanceof AbstractBytes<?>))
      return false;
    AbstractBytes<?> b = (AbstractBytes<?>) o;
    byte[] otherBytes = b.bytes;
    // The same array instance, including two wrappers of the NULL sentinel, is equal without
    // scanning.
    if (otherBytes == bytes) // if s1 and s2 are both NULL s.equals(s)
      return true;
    int len = bytes.length;
    if (otherBytes.length != len)
      return false;
    // Hash code are not for sure equals if values are equals !
    // Hash code could not be computed yet or they can be equals while content values
    // are differents
    // If hash codes are differents, objects for sure are no equals (but not the opposite)
    if (b.hashCode() != hashCode())
      return false;
    for (int i = len - 1; i > 0; i--)
      if (bytes[i] != otherBytes[i])
        return false;
    return true;
  }

  @Override
  public int compareTo(T o) {
    if (this == o)
      return 0;
    byte[] v1 = bytes;
    byte[] v2 = o.getByteArrayUnsafe();
    if (v1 == v2)
      return 0;
    int len1 = v1.length;
    int len2 = v2.length;
    int lim = len1 < len2 ? len1 : len2;
    int k = 0;
    while (k < lim) {
      // Bytes compare as unsigned 0..255, so 0x80 sorts after 0x7F. When one array is a prefix of
      // the other, the shorter sorts first, e.g. {1} before {1,0}.
      int c1 = v1[k] & 0xFF;
      int c2 = v2[k++] & 0xFF;
      if (c1 != c2) {
        return c1 - c2;
      }
    }
    return len1 - len2;
  }

  /**
   * Converts this object to string representation, that is base64 string
   */
  @Override
  public String toString() {
    // The NULL sentinel gives null, while a non-NULL empty array gives "".
    return bytes == NULL ? null : Base64.getEncoder().encodeToString(bytes);
  }

  /**
   * Converts this object to string representation with the given encoding
   * 
   * @param charset the character set to use to decode the bytes
   * @return the string
   */
  public String toString(Charset charset) {
    return bytes == NULL ? null : new String(bytes, charset);
  }

  /**
   * Converts this object to hexadecimal string representation
   */
  public String toHexString() {
    if (bytes == NULL)
      return null;
    StringBuilder sb = new StringBuilder(bytes.length * 2);
    for (int i = 0; i < bytes.length; i++) {
      // The mask turns a negative byte into 0..255, e.g. -1 gives "ff". Single-digit values are
      // padded so that each byte yields exactly two characters.
      String hex = Integer.toHexString(0xff & bytes[i]);
      if (hex.length() == 1)
        sb.append('0').append(hex);
      else
        sb.append(hex);
    }
    return sb.toString();
  }

  /**
   * Gets a slice of the byte array
   * 
   * @param offset the position of the first byte to include in the slice
   * @param lenght the length of the slice
   * @return a slice of the byte array from offset to offset+length
   */
  public ByteArraySlice slice(int offset, int lenght) {
    if (bytes == null)
      return null;
    return new ByteArraySlice(bytes, offset, lenght);
  }

  /**
   * Concats bytes arrays together
   * 
   * @param array the set of bytes to add to the current set of bytes
   * @return the concatenated byte array
   */
  public abstract T concat(T... array);

  // MESSAGE DIGEST

  /**
   * Computes bytes digest for specified algorithm
   * 
   * @param b The bytes to compute the digest for
   * @param algo the digest algorithm
   * @return the digest on success, <code>null</code> if the algorithm is not known or available
   */
  public static final <T extends AbstractBytes<T>> byte[] digest(AbstractBytes<T> b, String algo) {
    // The NULL sentinel has no digest, but an empty non-NULL array is still hashed.
    if (b.bytes == NULL)
      return null;
    try {
      // getInstance returns a new MessageDigest on each call, so no digest state is shared between
      // calls.
      MessageDigest md = MessageDigest.getInstance(algo);
      return md.digest(b.bytes);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Gets the MD5 (16 bytes) digest of the bytes
   * 
   * @return the MD5 digest or Bytes.EMPTY if digest could not be computed
   * 
   */
  @Override
  public Bytes md5() {
    byte[] h = digest(this, "MD5");
    // Both an unknown algorithm and NULL input come back as EMPTY, so the result cannot tell them
    // apart.
    return h == null ? Bytes.EMPTY : new Bytes(h);
  }

  /**
   * Gets the SHA1 (20 bytes) digest of the bytes
   * 
   * @return the SHA1 digest or Bytes.EMPTY if digest could not be computed
   */
  @Override
  public Bytes sha1() {
    byte[] h = digest(this, "SHA-1");
    return h == null ? Bytes.EMPTY : new Bytes(h);
  }

  /**
   * Gets the SHA256 (32 bytes) digest of the bytes
   * 
   * @return the SHA256 digest or Bytes.EMPTY if digest could not be computed
   */
  @Override
  public Bytes sha256() {
    byte[] h = digest(this, "SHA-256");
    return h == null ? Bytes.EMPTY : new Bytes(h);
  }

  // DEFLATE / INFLATE
  // -----------------

  /**
   * Compresses bytes with algorithm DEFLATE and a specific level
   * 
   * @param level the compression level to apply, <code>null</code> for default level
   * @return a new bytes object containing compressed data
   */
  public Bytes deflate(Integer level) {
    if (bytes == null)
      return Bytes.NULL;
    // Deflater accepts levels 0..9 or -1 for the default; other values throw
    // IllegalArgumentException.
    Deflater deflater = level != null ? new Deflater(level.intValue()) : new Deflater();
    deflater.setInput(bytes);
    // finish() marks the whole input as supplied; without it finished() never becomes true and the
    // loop does not end.
    deflater.finish();
    ByteArrayBuilder builder = new ByteArrayBuilder();
    byte[] buffer = new byte[64 * 1024];
    while (!deflater.finished()) {
      int len = deflater.deflate(buffer);
      if (len > 0)
        builder.append(buffer, 0, len);
    }
    // end() frees the native zlib memory at once instead of waiting for garbage collection.
    deflater.end();
    return builder.toBytes();
  }

  /**
   * Deflates bytes with algorithm DEFLATE and default compression level
   * 
   * @return a new bytes object containing deflated data
   */
  public Bytes deflate() {
    return deflate(null);
  }

  /**
   * Inflates bytes with algorithm DEFLATE
   * 
   * @return a new bytes object containing INFLATED (uncompressed) data
   */
  public Bytes inflate() {
    if (bytes == null)
      return Bytes.NULL;
    Inflater inflater = new Inflater();
    inflater.setInput(bytes);
    ByteArrayBuilder builder = new ByteArrayBuilder();
    byte[] buffer = new byte[64 * 1024];
    try {
      while (!inflater.finished()) {
        int len = inflater.inflate(buffer);
        if (len > 0)
          builder.append(buffer, 0, len);
        else if (!inflater.finished() && (inflater.needsInput() || inflater.needsDictionary()))
          throw new DataFormatException("truncated input or preset dictionary required");
      }
    } catch (DataFormatException e) {
      e.printStackTrace();
      inflater.end();
      // Corrupt or truncated input returns null, not NULL or EMPTY, after the native memory has been freed.
      return null;
    }
    inflater.end();
    return builder.toBytes();
  }

  // GZIP / UNGZIP
  // -------------

  public Bytes gzip() throws Exception {
    if (bytes == null)
      return Bytes.NULL;
    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
    try {
      // Closing the GZIP stream writes its trailer, so byteOut is read only after the
      // try-with-resources block ends.
      try (GZIPOutputStream gzipOut = new GZIPOutputStream(byteOut)) {
        gzipOut.write(bytes);
      }
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
    return new Bytes(byteOut.toByteArray());
  }

  public Bytes ungzip() throws Exception {
    if (bytes == null)
      return Bytes.NULL;
    ByteArrayInputStream byteIn = new ByteArrayInputStream(bytes);
    ByteArrayBuilder builder = new ByteArrayBuilder();
    byte[] buffer = new byte[64 * 1024];
    try {
      try (GZIPInputStream gzipIn = new GZIPInputStream(byteIn)) {
        // a read of 0 bytes does not end the stream, only end of stream (-1) does
        while (true) {
          int len = gzipIn.read(buffer);
          if (len > 0)
            builder.append(buffer, 0, len);
          else if (len < 0)
            break;
        }
      }
    } catch (IOException e) {
      // After an I/O or format error, null is returned as gzip() does, not the bytes decoded so far.
      e.printStackTrace();
      return null;
    }
    return builder.toBytes();
  }

}
