// Stand-in for the analytics library's native payload encryptor: AES/CBC with PKCS5 padding from
// the JDK, with a fixed key and IV of this stand-in. Returns null when encryption fails.
package com.bytedance.applog.encryptor;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptorUtil {
    static final byte[] KEY = "toponad-stub-key".getBytes(StandardCharsets.US_ASCII);
    static final byte[] IV = "toponad-stub-iv!".getBytes(StandardCharsets.US_ASCII);

    public static byte[] encrypt(byte[] data, int len) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return cipher.doFinal(data, 0, len);
        } catch (Exception e) {
            return null;
        }
    }
}
