/*
 * Hashes the UTF-8 bytes of a string with SHA-256 and returns DigestUtils' hex text.
 */
package com.ss.union.game.sdk.common.util;

import java.nio.charset.StandardCharsets;

public class StringEncryptUtils {

    public static String encryptBySHA256(String text) {
        return DigestUtils.hex("SHA-256", text.getBytes(StandardCharsets.UTF_8));
    }
}
