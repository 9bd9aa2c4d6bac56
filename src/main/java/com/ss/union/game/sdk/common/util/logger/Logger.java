/*
 * Contract for SDK loggers. withTag derives a tagged logger and addPrinter adds destinations. In
 * DefaultLogger, the level and format methods all feed the four-argument log.
 */
package com.ss.union.game.sdk.common.util.logger;

public interface Logger {
    Logger withTag(String tag);

    void flush();

    void addPrinter(LogPrinter printer);

    void log(int level, String tag, String message, Throwable throwable);

    void log(Object object);

    void log(String message, Object... args);

    void log(Throwable throwable, String message, Object... args);

    void json(String json);

    void xml(String xml);

    void warn(String message, Object... args);

    void error(String message, Object... args);

    void info(String message, Object... args);

    void wtf(String message, Object... args);
}
