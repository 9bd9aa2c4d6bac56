package com.ss.union.game.sdk.core.applog.header;

import com.bytedance.applog.AppLog;

import java.util.HashMap;

/**
 * Puts single entries into the analytics library's event header.
 */
public class AppLogHeaderHelper {
    public static void setCommonHeader(String key, String value) {
        // Each call sends a new map holding just this one key.
        HashMap<String, Object> header = new HashMap<>();
        header.put(key, value);
        AppLog.setHeaderInfo(header);
    }
}
