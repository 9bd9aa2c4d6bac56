/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns DigestUtils' hex text.
 */
package com.ss.union.game.sdk.common.util;

import java.nio.charset.StandardCharsets;

public class MD5Utils {

    public static String getMD5Str(String text) {
        return DigestUtils.md5Hex(text.getBytes(StandardCharsets.UTF_8));
    }
}
