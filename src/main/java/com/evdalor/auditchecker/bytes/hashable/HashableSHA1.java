package com.evdalor.auditchecker.bytes.hashable;

import com.evdalor.auditchecker.bytes.Bytes;

/**
 * Capacité de renvoyer un identifiant (hash SHA-1)
 */
public interface HashableSHA1 extends Hashable {
	/**
	 * Implementations return their SHA-1 digest as Bytes, used as the object's identifier.
	 */
	Bytes sha1();
}
