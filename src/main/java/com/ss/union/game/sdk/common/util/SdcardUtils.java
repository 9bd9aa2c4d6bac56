/*
 * Reads the external storage state, logging any exception and returning "" in that case.
 */
package com.ss.union.game.sdk.common.util;

import android.os.Environment;
import android.util.Log;

public final class SdcardUtils {

    private static void logError(String msg) {
        Log.e("SdcardUtils", msg);
    }

    public static String getExternalStorageState() {
        String state = "";
        try {
            // 获取外部存储状态
            state =  Environment.getExternalStorageState();
        } catch (Exception e) {
            logError(e.toString());
        }
        // "" here means the call threw; otherwise it is one of Environment's MEDIA_ state strings.
        return state;
    }
}
