package com.evdalor.auditchecker.bytes.hashable;

/**
 * Interface de marquage d'un objet pouvant fournir un hashage (md5, sha1,
 * sha256, etc...)
 */
public interface Hashable {
}
