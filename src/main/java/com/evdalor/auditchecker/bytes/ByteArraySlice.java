/*
 * Describes a range of a byte array without copying it. The constructor clamps the range into the
 * array, hashCode and equals look only at bytes in range, and copyTo, toByteArray and toBytes copy
 * them out. The array is shared, so later writes to it change the slice.
 */
package com.evdalor.auditchecker.bytes;

public class ByteArraySlice {

  private final byte[] bytes;

  private final int offset;
  private final int length;

  private int hash;

  public ByteArraySlice(byte[] bytes, int offset, int length) {
    this.bytes = bytes;
    if (bytes == null) {
      this.offset = 0;
      this.length = 0;
    } else {
      // With 10 bytes, offset 8 and length 5 become offset 8 and length 2; a negative offset
      // becomes 0.
      this.offset = Math.max(0, Math.min(offset, bytes.length));
      this.length = Math.max(0, Math.min(length, bytes.length - this.offset));
    }
    this.hash = 0;
  }

  public int getLength() {
    return length;
  }

  @Override
  public int hashCode() {
    // Zero means not yet computed, so a slice whose hash is 0 recomputes it on every call.
    if (hash == 0) {
      if (bytes == null)
        return 0;
      int result = 1;
      int pend = offset + length;
      for (int i = offset; i < pend; i++)
        result = 31 * result + bytes[i];
      hash = result;
    }
    return hash;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ByteArraySlice))
      return false;
    ByteArraySlice o = (ByteArraySlice) obj;
    if (o.length != length)
      return false;
    if (o.hashCode() != hashCode())
      return false;
    if (o.bytes == null && bytes == null)
      return true;
    if (o.bytes == null || bytes == null)
      return false;
    for (int i = 0; i < length; i++) {
      if (o.bytes[o.offset + i] != bytes[offset + i])
        return false;
    }
    return true;
  }

  /**
   * The target needs room for length bytes from targetOffset; a null array copies nothing.
   */
  public void copyTo(byte[] target, int targetOffset) {
    if (bytes != null)
      System.arraycopy(bytes, offset, target, targetOffset, length);
  }

  public byte[] toByteArray() {
    byte[] target = new byte[length];
    copyTo(target, 0);
    return target;
  }

  public Bytes toBytes() {
    return new Bytes(toByteArray());
  }
}
