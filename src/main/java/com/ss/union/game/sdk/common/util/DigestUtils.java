/*
 * Hashes bytes and renders the digest as lowercase hex.
 */
package com.ss.union.game.sdk.common.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public class DigestUtils {

    public static String md5Hex(byte[] data) {
        return hex("MD5", data);
    }

    /**
     * Lowercase hex of the digest, zero-padded to its full length.
     */
    static String hex(String algorithm, byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(data);
            // BigInteger with signum 1 reads the digest as positive. The width digest.length * 2
            // keeps leading zeros: MD5's 16 bytes give "%032x".
            return String.format("%0" + digest.length * 2 + "x", new BigInteger(1, digest));
        } catch (Exception e) {
            // An unknown algorithm name surfaces here as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
