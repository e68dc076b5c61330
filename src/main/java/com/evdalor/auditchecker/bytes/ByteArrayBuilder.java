package com.evdalor.auditchecker.bytes;

import java.util.Arrays;

/**
 * Growable byte buffer in which only value[0..count) holds data; bytes beyond count are spare
 * capacity and are never exported. Numeric appends are written big-endian.
 */
public class ByteArrayBuilder implements ByteArrayExportable, BytesExportable {

  /**
   * The value is used for byte storage.
   */
  private byte[] value;

  /**
   * The count is the number of bytes used.
   */
  private int count;

  /**
   * The maximum size of array to allocate (unless necessary). Some VMs reserve some header words in
   * an array. Attempts to allocate larger arrays may result in OutOfMemoryError: Requested array
   * size exceeds VM limit
   */
  private static final int MAX_ARRAY_SIZE = Integer.MAX_VALUE - 8;

  /**
   * Constructs a byte builder with the specified initial capacity.
   * 
   * @param capacity the minimal size of the underlying array of bytes that has to be allocated
   */
  public ByteArrayBuilder(int capacity) {
    // A negative capacity makes the array allocation throw NegativeArraySizeException.
    value = new byte[capacity];
    count = 0;
  }

  /**
   * Constructs a byte builder with default initial capacity
   */
  public ByteArrayBuilder() {
    this(16);
  }

  /**
   * Returns the length (byte count) of this builder.
   * 
   * @return the length of the sequence of bytes represented by this object.
   */
  public int length() {
    return count;
  }

  /**
   * Returns the current capacity of the builder. The capacity is the amount of storage available
   * for newly appended bytes, beyond which an allocation will occur.
   *
   * @return the current capacity
   */
  public int capacity() {
    return value.length;
  }

  /**
   * Returns the bytes of this builder as a byte array
   * 
   * @return the bytes not a direct access
   */
  @Override
  public byte[] toByteArray() {
    // Only the used prefix is copied, so later appends do not reach the returned array.
    return java.util.Arrays.copyOf(value, count);
  }

  /**
   * Returns this builder as immutable bytes object
   * 
   * @return the bytes object
   */
  @Override
  public Bytes toBytes() {
    return new Bytes(toByteArray());
  }

  /**
   * Attempts to reduce storage used for the builder.
   */
  public void trimToSize() {
    if (count < value.length) {
      value = Arrays.copyOf(value, count);
    }
  }

  /**
   * Sets the length of the builder. If the <code>newLength</code> argument is less than the current
   * length, the length is changed to the specified length. If the <code>newLength</code> argument
   * is greater than the current length, nul bytes are appended so that the length becomes the
   * <code>newLength</code> argument.
   * <p>
   * The <code>newLength</code> argument must be greater than or equal to 0.
   *
   * @param newLength the new length
   */
  public void setLength(int newLength) {
    if (newLength < 0)
      throw new IndexOutOfBoundsException("negative size : " + newLength);
    ensureCapacityInternal(newLength);
    if (count < newLength) {
      // Bytes left past count by an earlier shrink would reappear when the length grows again;
      // zeroing them prevents that.
      Arrays.fill(value, count, newLength, (byte) 0);
    }
    count = newLength;
  }

  /**
   * Returns the byte at index <code>index</code>
   *
   * @param index the position of the byte
   * @return the byte
   */
  public byte byteAt(int index) {
    if ((index < 0) || (index >= count))
      throw new IndexOutOfBoundsException("index " + index + " not in [0.." + count + "[");
    return value[index];
  }

  // APPEND
  // ------

  public ByteArrayBuilder append(byte b) {
    ensureCapacityInternal(count + 1);
    value[count++] = b;
    return this;
  }

  public ByteArrayBuilder fillWith(byte b, int length) {
    if (length < 0)
      throw new IndexOutOfBoundsException("negative size : " + length);
    // Capacity is reserved once for the whole run rather than once per byte.
    ensureCapacityInternal(count + length);
    for (int i = length; i > 0; i--)
      value[count++] = b;
    return this;
  }

  /**
   * Appends an array of bytes to this bytes builder. The characters of the array argument are
   * appended, in order, to the bytes in this bytes builder.
   *
   * @param b the array of bytes
   */
  public ByteArrayBuilder append(byte[] b) {
    // A null array throws NullPointerException.
    ensureCapacityInternal(count + b.length);
    System.arraycopy(b, 0, value, count, b.length);
    count += b.length;
    return this;
  }

  /**
   * Appends bytes from an array of bytes to this bytes builder. The characters of the array
   * argument are appended, in order, to the bytes in this bytes builder.
   *
   * @param b the array of bytes
   * @param offset the start of the subarray
   * @param len the length of the subarray
   */
  public ByteArrayBuilder append(byte[] b, int offset, int len) {
    if (len < 0)
      throw new IndexOutOfBoundsException("negative size : " + len);
    if (offset < 0)
      throw new IndexOutOfBoundsException("negative offset : " + offset);
    // The range is checked before any growth, so a bad range fails with a message naming it and
    // leaves the builder unchanged.
    if (offset + len > b.length)
      throw new IndexOutOfBoundsException(
          "offset+size (" + offset + "+" + len + ") not in [0.." + b.length + "]");
    ensureCapacityInternal(count + len);
    System.arraycopy(b, offset, value, count, len);
    count += len;
    return this;
  }

  public ByteArrayBuilder append(ByteArraySlice bs) {
    ensureCapacityInternal(count + bs.getLength());
    bs.copyTo(value, count);
    count += bs.getLength();
    return this;
  }

  /**
   * Appends the bytes of a bytes object to this bytes builder. The bytes are appended, in order,
   * to the bytes in this bytes builder.
   *
   * @param b the bytes object
   */
  public ByteArrayBuilder append(Bytes b) {
    ensureCapacityInternal(count + b.size());
    System.arraycopy(b.getByteArrayUnsafe(), 0, value, count, b.size());
    count += b.size();
    return this;
  }

  /**
   * Big-endian order, high byte first: 0x1234 gives 0x12, 0x34.
   */
  public ByteArrayBuilder append(short b) {
    ensureCapacityInternal(count + 2);
    value[count++] = (byte) ((b >>> 8) & 0xFF);
    value[count++] = (byte) ((b) & 0xFF);
    return this;
  }

  /**
   * Big-endian order: 0x01020304 gives 01 02 03 04.
   */
  public ByteArrayBuilder append(int b) {
    ensureCapacityInternal(count + 4);
    value[count++] = (byte) ((b >>> 24) & 0xFF);
    value[count++] = (byte) ((b >>> 16) & 0xFF);
    value[count++] = (byte) ((b >>> 8) & 0xFF);
    value[count++] = (byte) ((b) & 0xFF);
    return this;
  }

  public ByteArrayBuilder append(long b) {
    ensureCapacityInternal(count + 8);
    value[count++] = (byte) ((b >>> 56) & 0xFF);
    value[count++] = (byte) ((b >>> 48) & 0xFF);
    value[count++] = (byte) ((b >>> 40) & 0xFF);
    value[count++] = (byte) ((b >>> 32) & 0xFF);
    value[count++] = (byte) ((b >>> 24) & 0xFF);
    value[count++] = (byte) ((b >>> 16) & 0xFF);
    value[count++] = (byte) ((b >>> 8) & 0xFF);
    value[count++] = (byte) ((b) & 0xFF);
    return this;
  }

  // CAPACITY MANAGEMENT
  // ------------------

  /**
   * Ensures that the capacity is at least equal to the specified minimum. If the current capacity
   * is less than the argument, then a new internal array is allocated with greater capacity. The
   * new capacity is the larger of:
   * <ul>
   * <li>The <code>minimumCapacity</code> argument.
   * <li>Twice the old capacity, plus <code>2</code>.
   * </ul>
   * If the <code>minimumCapacity</code> argument is nonpositive, this method takes no action and
   * simply returns.
   *
   * @param minimumCapacity the minimum desired capacity.
   */
  public void ensureCapacity(int minimumCapacity) {
    // A non-positive minimum is ignored.
    if (minimumCapacity > 0)
      ensureCapacityInternal(minimumCapacity);
  }

  /**
   * This method has the same contract as ensureCapacity, but is never synchronized.
   */
  private void ensureCapacityInternal(int minimumCapacity) {
    // overflow-conscious code
    if (minimumCapacity - value.length > 0) {
      // Growth copies into a larger array, and the old array is dropped.
      value = Arrays.copyOf(value, newCapacity(minimumCapacity));
    }
  }

  /**
   * Returns a capacity at least as large as the given minimum capacity. Returns the current
   * capacity increased by the same amount + 2 if that suffices. Will not return a capacity greater
   * than <code>MAX_ARRAY_SIZE</code> unless the given minimum capacity is greater than that.
   *
   * @param minCapacity the desired minimum capacity
   * @throws OutOfMemoryError if minCapacity is less than zero
   */
  private int newCapacity(int minCapacity) {
    // overflow-conscious code
    int newCapacity = (value.length << 1) + 2;
    // The capacity doubles plus 2, e.g. 16 grows to 34, unless the request is larger, in which
    // case the request wins. The subtraction form still works when the doubling overflows to a
    // negative value.
    if (newCapacity - minCapacity < 0) {
      newCapacity = minCapacity;
    }
    // A result that overflowed, or that exceeds MAX_ARRAY_SIZE, goes to hugeCapacity.
    return (newCapacity > 0 && MAX_ARRAY_SIZE - newCapacity >= 0) ? newCapacity
        : hugeCapacity(minCapacity);
  }

  private int hugeCapacity(int minCapacity) {
    // A negative minimum means count plus the appended length wrapped past Integer.MAX_VALUE, and
    // no array can hold that.
    if (Integer.MAX_VALUE - minCapacity < 0) { // overflow
      throw new OutOfMemoryError();
    }
    // Requests between MAX_ARRAY_SIZE and Integer.MAX_VALUE pass through unchanged; the VM may
    // still refuse them.
    return (minCapacity > MAX_ARRAY_SIZE) ? minCapacity : MAX_ARRAY_SIZE;
  }
}
