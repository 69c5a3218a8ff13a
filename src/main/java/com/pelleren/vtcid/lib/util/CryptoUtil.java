/*
 * Derives an AES key once from the SHA-256 digest of the given string's UTF-8 bytes, then uses
 * that one key both to encrypt and to decrypt, in ECB mode with PKCS5 padding.
 */
package com.pelleren.vtcid.lib.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a key derived from the given string
 */
public final class CryptoUtil {
    private SecretKeySpec key;

    /**
     * A missing SHA-256 algorithm or UTF-8 charset is rethrown as an unchecked
     * IllegalStateException.
     */
    public CryptoUtil(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
            // Only the first 16 of the digest's 32 bytes are kept, which gives a 128-bit key.
            this.key = new SecretKeySpec(digest, 0, 16, "AES");
        }
        catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public final byte[] encrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        }
        catch (Exception e) {
            // Any cipher failure returns null rather than throwing, so callers must check the
            // result.
            return null;
        }
    }

    /**
     * @return the plain text, or null when the data cannot be decrypted
     */
    public final String decrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(data), "UTF-8");
        }
        catch (Exception e) {
            return null;
        }
    }
}
