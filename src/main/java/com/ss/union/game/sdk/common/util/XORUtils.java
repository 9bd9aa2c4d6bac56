package com.ss.union.game.sdk.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Decodes host-supplied data (the lg_app_id meta-data, the CPS asset): Base64 of the UTF-8 text
 * whose bytes were XORed with KEY, repeated. Encoding is the same XOR followed by Base64.
 */
public class XORUtils {
    private static final byte[] KEY = "LGSdkXor".getBytes(StandardCharsets.UTF_8);

    public static String decrypt(String text) {
        // Text that is not Base64 throws IllegalArgumentException to the caller.
        byte[] bytes = Base64.decode(text, Base64.DEFAULT);
        for (int i = 0; i < bytes.length; i++) {
            // The key repeats over the input. With a 3-byte key, bytes 0, 3 and 6 all use key byte
            // 0.
            bytes[i] ^= KEY[i % KEY.length];
        }
        // Bytes that are not valid UTF-8 turn into replacement characters, not an error.
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
