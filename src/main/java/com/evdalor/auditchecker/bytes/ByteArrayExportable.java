package com.evdalor.auditchecker.bytes;

/**
 * The array returned is a fresh copy, which callers may modify freely.
 */
public interface ByteArrayExportable {

  /**
   * Return a byte array with the element of the object
   * 
   * @return the byte array (a copy of it) of the object elements
   */
  public byte[] toByteArray();

}
