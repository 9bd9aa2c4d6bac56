package com.ss.union.game.sdk.v.core.keepalive;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * Log lines of the V-app link, under one tag.
 */
public class KeepAliveLogger {
    private static final String TAG = "KeepAlive";

    public static void log(String msg) {
        LogUtils.log(TAG, msg);
    }
}
