package com.ss.union.game.sdk.common.callback;

/**
 * Receives every console log entry; logEntry is the formatted text kept in LogUtils.logsCache.
 */
public interface ILogListener {
    /**
     * tag and msg are the raw parts; logEntry is that same entry already formatted.
     */
    void log(String tag, String msg, String logEntry);
}
