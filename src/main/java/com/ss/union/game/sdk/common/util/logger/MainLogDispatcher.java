/*
 * Forwards each static call to the single Logger held in logger, which starts as a DefaultLogger
 * with a DefaultLogPrinter added in the static initializer. setLogger swaps in a new logger for
 * later calls. Printers added earlier stay with the old logger, so the new one has only its own
 * printers and those added afterwards.
 */
package com.ss.union.game.sdk.common.util.logger;

/**
 * This is a static front for one replaceable Logger and serves LogUtils.Disk. Its default printer
 * is built with true.
 */
final class MainLogDispatcher {
    private static Logger logger = new DefaultLogger();

    static {
        addPrinter(new DefaultLogPrinter(true));
    }

    private MainLogDispatcher() {
    }

    public static Logger getTaggedLogger(String tag) {
        return logger.withTag(tag);
    }

    public static void flush() {
        logger.flush();
    }

    public static void log(final int logLevel, final String tag, final String message, final Throwable throwable) {
        logger.log(logLevel, tag, message, throwable);
    }

    public static void addPrinter(LogPrinter printer) {
        if (printer == null) return;
        logger.addPrinter(printer);
    }

    public static void setLogger(Logger logger) {
        if (logger == null) return;
        // A null argument is ignored and the current logger is kept.
        MainLogDispatcher.logger = logger;
    }

    public static void log(Object object) {
        logger.log(object);
    }

    public static void log(String message, Object... args) {
        logger.log(message, args);
    }

    public static void log(Throwable throwable, String message, Object... args) {
        logger.log(throwable, message, args);
    }

    public static void json(String json) {
        logger.json(json);
    }

    /**
     * Passes a null throwable to the throwable overload, so only the message and args are logged.
     */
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
