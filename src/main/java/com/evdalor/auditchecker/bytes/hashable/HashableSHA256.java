package com.evdalor.auditchecker.bytes.hashable;

import com.evdalor.auditchecker.bytes.Bytes;

/**
 * Capacité de renvoyer un identifiant (hash SHA-256)
 */
public interface HashableSHA256 extends Hashable {
	/**
	 * Implementations return their SHA-256 digest as Bytes, used as the object's identifier.
	 */
	Bytes sha256();
}
