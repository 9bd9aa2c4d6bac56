package com.ss.union.game.sdk.core.base.cps;

import android.util.Log;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * CPS logs under their own tag; they follow the log switch, except forceE, which always logs.
 */
class CpsLog {
    private static final String TAG = "CPS";

    static void d(String msg) {
        LogUtils.log(TAG, msg);
    }

    /**
     * Prints "title: msg" under the CPS tag, e.g. "init: ok".
     */
    static void d(String title, String msg) {
        LogUtils.log(TAG, title + ": " + msg);
    }

    static void d(String title, String msg, Throwable throwable) {
        LogUtils.log(Log.DEBUG, TAG, title + ": " + msg, throwable);
    }

    /**
     * Bypasses LogUtils and writes to android.util.Log at error level.
     */
    static void forceE(String msg) {
        Log.e(TAG, msg);
    }
}
