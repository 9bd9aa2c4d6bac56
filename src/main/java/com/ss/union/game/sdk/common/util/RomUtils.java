/*
 * True only when the manufacturer string equals "xiaomi", ignoring case.
 */
package com.ss.union.game.sdk.common.util;

import android.os.Build;

public class RomUtils {

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
