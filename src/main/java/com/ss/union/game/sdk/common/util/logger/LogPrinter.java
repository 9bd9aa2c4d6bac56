package com.ss.union.game.sdk.common.util.logger;

/**
 * One destination of formatted log lines; the logger skips it when isLoggable is false.
 */
public interface LogPrinter {
    /**
     * msg is already formatted, with any stack trace appended. tag is the full tag.
     */
    void log(int level, String tag, String msg);

    boolean isLoggable(int level, String tag);
}
