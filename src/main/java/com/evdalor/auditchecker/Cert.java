/*
 * Loads an X.509 certificate bundled as a class resource, keeps one shared instance holding its
 * RSA public key, and verifies SHA256withRSA signatures against that key. Callers get the instance
 * through ensure(), which loads and logs the certificate on first use, and then call
 * checkSignature on it. The static SINGLETON is the only shared state. A failed load leaves it
 * null, so a later call tries again. The hex helper formats the key dump printed during loading.
 */
package com.evdalor.auditchecker;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAPublicKey;

public class Cert {

    /**
     * Null until the first successful ensure(). After that it is set once and returned as is.
     */
    private static Cert SINGLETON = null;
    private final Certificate crt_pub;
    private final RSAPublicKey pubkey;

    private Cert(final Certificate crt_pub) {
        this.crt_pub = crt_pub;
        this.pubkey = (RSAPublicKey)this.crt_pub.getPublicKey();
    }

    // --== Hexa Utils ==--------------------------------------------------------------------------------------------

    private static String hex(byte[] bytes, String sep) {
        String newStr = "";
        try {
        	String hexStr = "0123456789abcdef";
        	// hex display
            int j;
            // Each byte becomes two lowercase hex digits, high nibble first, followed by sep. For
            // bytes {0x1f, 0xa0} and sep " " the result is "1f a0 ", with a trailing separator.
            for(int k=0;k<bytes.length;k++) {
            	j = (bytes[k]>>4) & 0x0f;
            	newStr += hexStr.charAt(j);
            	j = bytes[k] & 0x0f;
            	newStr += hexStr.charAt(j) + sep;
            }
        } catch (Exception e) {
            System.out.println("Failed to convert into hex values: "+e);
        }
        return newStr;
    }
    
    private static String hex(final String binStr) {
    	return Cert.hex(binStr.getBytes(), " ");
    }

    private static byte[] valueOfHex(final String hex) {
        if(hex == null) {
            return null;
        }

        final int len = hex.length();
        final byte[] r = new byte[len / 2];

        // Walks backwards two characters at a time. The later character is the low nibble and the
        // earlier one is the high nibble. The pair lands at index i/2 after i has been decremented
        // twice, so "1fa0" gives {0x1f, (byte)0xa0}.
        for(int i = len; i > 0;) {
            final int lo = Character.digit(hex.charAt(--i), 16);
            final int hi = Character.digit(hex.charAt(--i), 16);
            r[i / 2] = (byte)((hi << 4 | lo) & 0xff);
        }

        return r;
    }

    // --== Singleton accessor ==--------------------------------------------------------------------------------------------

    public static Cert ensure() {
        // Only the first call, or a call after a failed load, reads the resource. Later calls
        // return the cached instance.
        if (Cert.SINGLETON == null) {
            try {
                System.out.println("LOAD CERTIFICATE");
                final CertificateFactory cf = CertificateFactory.getInstance("X.509");
                final Certificate crt_pub;
                // The relative path resolves against this class's package, i.e.
                // com/evdalor/auditchecker/certs/afsckey1.crt.
                try (InputStream fis = Cert.class.getResourceAsStream("certs/afsckey1.crt")) {
                    crt_pub = cf.generateCertificate(fis);
                    System.out.println(crt_pub.toString());
                }
                System.out.println("CHECK SIGNATURE");
                // The cast requires the certificate to carry an RSA key. Any other key type throws
                // ClassCastException here.
                final RSAPublicKey pubkey = (RSAPublicKey)crt_pub.getPublicKey();
                final byte[] tempPub = pubkey.getEncoded();
                final String sPub = new String(tempPub);
                System.out.println("Public key from certificate file:\n" + hex(sPub) + "\n");
                System.out.println("Public Key Algorithm = " + crt_pub.getPublicKey().getAlgorithm() + "\n");
                Cert.SINGLETON = new Cert(crt_pub);
            } catch (IOException|CertificateException e) {
                e.printStackTrace();
                // Returning null without setting SINGLETON means callers must handle null, and the
                // next ensure() will retry the load.
                return null;
            }
        }
        return Cert.SINGLETON;
    }

    // --== Cert API ==--------------------------------------------------------------------------------------------

    public boolean checkSignature(final byte[] src, final byte[] sign) {
        try {
            // The provider is named explicitly, so this throws NoSuchProviderException when
            // SunRsaSign is not installed.
            final Signature rsa_pub = Signature.getInstance("SHA256withRSA", "SunRsaSign");
            rsa_pub.initVerify(this.pubkey);
            rsa_pub.update(src, 0, src.length);
            // Checks sign against the SHA-256 digest of all of src. False means a mismatch, and
            // the catch below also turns setup or format errors into false.
            return rsa_pub.verify(sign);
        } catch (NoSuchAlgorithmException | SignatureException | NoSuchProviderException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return false;
    }
}
