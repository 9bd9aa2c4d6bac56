/*
 * Thin wrappers that write event-pipeline lines to the SDK log under one tag, at debug, info, warn
 * or error level, passing an optional throwable along.
 */
package com.ss.union.game.sdk.core.base.event;

import android.util.Log;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * Log lines of the event pipeline, written to the SDK log.
 */
class EventLogger {
    private static final String TAG = "LGEvent";

    /**
     * Same as the two-argument form with no throwable.
     */
    static void log(String msg) {
        log(msg, null);
    }

    static void log(String msg, Throwable t) {
        LogUtils.log(Log.DEBUG, TAG, msg, t);
    }

    static void info(String msg) {
        LogUtils.log(Log.INFO, TAG, msg, null);
    }

    static void warn(String msg, Throwable t) {
        LogUtils.log(Log.WARN, TAG, msg, t);
    }

    static void error(String msg, Throwable t) {
        LogUtils.log(Log.ERROR, TAG, msg, t);
    }
}
