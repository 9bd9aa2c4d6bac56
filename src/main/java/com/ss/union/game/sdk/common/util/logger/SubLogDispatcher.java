/*
 * Static holder for a second Logger, separate from MainLogDispatcher's, to which each method here
 * forwards; its default printer is built with false. The LEVEL_ constants are the numbers that
 * LogTextUtils.levelName maps to names. LogUtils adds its printer from its own static block, so
 * that printer goes to whichever logger is current at that moment.
 */
package com.ss.union.game.sdk.common.util.logger;

/**
 * This is a static front for one replaceable Logger and serves the switch-gated methods of
 * LogUtils. LogUtils also adds its cache printer here.
 */
final class SubLogDispatcher {
    /**
     * These values equal Android's Log.VERBOSE through Log.ASSERT, 2 to 7, so LogUtils can pass
     * Log.DEBUG straight to logAt.
     */
    public static final int LEVEL_VERBOSE = 2;
    public static final int LEVEL_DEBUG = 3;
    public static final int LEVEL_INFO = 4;
    public static final int LEVEL_WARN = 5;
    public static final int LEVEL_ERROR = 6;
    public static final int LEVEL_ASSERT = 7;

    private static Logger logger = new DefaultLogger();

    static {
        addPrinter(new DefaultLogPrinter(false));
    }

    private SubLogDispatcher() {
    }

    public static Logger getTaggedLogger(String tag) {
        return logger.withTag(tag);
    }

    public static void flush() {
        logger.flush();
    }

    public static void logAt(final int logLevel, final String tag, final String message, final Throwable throwable) {
        logger.log(logLevel, tag, message, throwable);
    }

    public static void addPrinter(LogPrinter printer) {
        if (printer == null) return;
        logger.addPrinter(printer);
    }

    /**
     * After the swap, later calls no longer reach the DefaultLogPrinter or the LogUtils printer
     * unless the new logger has them.
     */
    public static void setLogger(Logger logger) {
        if (logger == null) return;
        SubLogDispatcher.logger = logger;
    }

    public static void log(Object object) {
        logger.log(object);
    }

    public static void logWithArgs(String message, Object... args) {
        logger.log(message, args);
    }

    public static void logThrowable(Throwable throwable, String message, Object... args) {
        logger.log(throwable, message, args);
    }

    public static void json(String json) {
        logger.json(json);
    }

    public static void logPlain(String message, Object... args) {
        logger.log(null, message, args);
    }

    public static void xml(String xml) {
        logger.xml(xml);
    }

    public static void warn(String message, Object... args) {
        logger.warn(message, args);
    }

    public static void error(String message, Object... args) {
        logger.error(message, args);
    }

    public static void info(String message, Object... args) {
        logger.info(message, args);
    }

    public static void wtf(String message, Object... args) {
        logger.wtf(message, args);
    }
}
