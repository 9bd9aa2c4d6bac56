package com.bytedance.sdk.adtnc.config;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.util.Arrays;

/**
 * TNC logging through LogUtils, when its log is open.
 */
public class AdTNCLogger {
    public static void log(String tag, String method, Object... args) {
        if (LogUtils.isOpenLog()) {
            // Args are shown as a list, e.g. log("X", "m", 1, "a") writes "m [1, a]" under tag
            // AdTNC_X.
            LogUtils.log("AdTNC_" + tag, method + " " + Arrays.toString(args));
        }
    }
}
