package com.evdalor.auditchecker.bytes.hashable;

import com.evdalor.auditchecker.bytes.Bytes;

/**
 * Capacité de renvoyer un identifiant (hash MD5)
 */
public interface HashableMD5 extends Hashable {
	/**
	 * Implementations return their MD5 digest as Bytes, used as the object's identifier.
	 */
	Bytes md5();
}
