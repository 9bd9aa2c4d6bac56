/*
 * Reads a whole APK asset into a String.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {

    /**
     * The whole asset as UTF-8 text; throws when it is missing.
     */
    public static String readFromAssets(Context context, String name) throws IOException {
        // try-with-resources closes the stream even when a read fails.
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4 KB chunks until read returns -1. Decoding happens once at the end, so a
            // multi-byte character split across two chunks still decodes correctly.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
