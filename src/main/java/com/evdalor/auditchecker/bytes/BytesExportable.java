package com.evdalor.auditchecker.bytes;

/**
 * The shown implementations copy, so later changes to the source do not reach the result.
 */
public interface BytesExportable {

  /**
   * Return a bytes object with the element of the object
   * 
   * @return the bytes object for the object elements
   */
  public Bytes toBytes();

}
