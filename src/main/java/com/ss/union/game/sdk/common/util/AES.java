package com.ss.union.game.sdk.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    /**
     * AES/ECB/PKCS5Padding with the key's UTF-8 bytes (32 characters: AES-256); the result is
     * Base64 without line breaks.
     */
    public static String encrypt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 length must be 16, 24 or 32 bytes, or init throws.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Every failure, including a bad key, surfaces as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
