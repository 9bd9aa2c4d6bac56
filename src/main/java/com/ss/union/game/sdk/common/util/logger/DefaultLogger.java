/*
 * Every call form (formatted, object, JSON, XML, with a throwable) funnels into the four-argument
 * log. That method builds the tag and body once and offers them to each printer. The printer list
 * is a copy-on-write list shared by all loggers made through withTag. A printer added on any of
 * them reaches all, and a log iterating over the list is not disturbed by a concurrent add.
 */
package com.ss.union.game.sdk.common.util.logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Formats each message and hands it to every printer that accepts its level. The tag is
 * LogUtils.COMMON_TAG, joined with "-" to the call's tag or else the withTag one. Loggers made by
 * withTag share the printers.
 */
public class DefaultLogger implements Logger {
    /**
     * Shared by reference with every withTag copy; CopyOnWriteArrayList lets addPrinter run while
     * another thread iterates in log.
     */
    private final List<LogPrinter> printers;
    /**
     * Null on the root logger, so only a call's own tag, if any, is used there.
     */
    private final String tag;

    public DefaultLogger() {
        this(new CopyOnWriteArrayList<LogPrinter>(), null);
    }

    private DefaultLogger(List<LogPrinter> printers, String tag) {
        this.printers = printers;
        this.tag = tag;
    }

    /**
     * String.format runs only when there are arguments, so a lone message may hold '%'.
     */
    private static String format(String message, Object... args) {
        // format("100%") returns "100%" untouched, while format("%d%%", 5) gives "5%". A null
        // message with no arguments becomes the text "null".
        return args == null || args.length == 0 ? String.valueOf(message) : String.format(message, args);
    }

    @Override
    public Logger withTag(String tag) {
        // The new logger gets the same printer list, so printers added later on either logger
        // reach both.
        return new DefaultLogger(printers, tag);
    }

    @Override
    public void flush() {
        // Nothing is buffered here.
    }

    @Override
    public void addPrinter(LogPrinter printer) {
        printers.add(printer);
    }

    @Override
    public void log(int level, String tag, String message, Throwable throwable) {
        // A call tag wins over the logger's own. After withTag("Pay"), a call with tag "Net" uses
        // COMMON_TAG + "-Net", and a call with a null tag uses COMMON_TAG + "-Pay".
        String callTag = LogTextUtils.isEmpty(tag) ? this.tag : tag;
        String fullTag = LogTextUtils.isEmpty(callTag) ? LogUtils.COMMON_TAG : LogUtils.COMMON_TAG + "-" + callTag;
        String text = message == null ? "" : message;
        // The stack trace follows the message on a new line, or stands alone when the message is
        // empty.
        String trace = LogTextUtils.getStackTraceText(throwable);
        if (!LogTextUtils.isEmpty(trace)) {
            text = text.isEmpty() ? trace : text + "\n" + trace;
        }
        // Each printer decides for itself from level and fullTag; one printer refusing does not
        // stop the rest.
        for (LogPrinter printer : printers) {
            if (printer.isLoggable(level, fullTag)) {
                printer.log(level, fullTag, text);
            }
        }
    }

    @Override
    public void log(Object object) {
        // Objects are logged at debug level, with the text LogTextUtils.stringify gives as the
        // body.
        log(SubLogDispatcher.LEVEL_DEBUG, null, LogTextUtils.stringify(object), null);
    }

    @Override
    public void log(String message, Object... args) {
        log(SubLogDispatcher.LEVEL_DEBUG, null, format(message, args), null);
    }

    @Override
    public void log(Throwable throwable, String message, Object... args) {
        // Only this overload carries a throwable; error logs at the same level without a trace.
        log(SubLogDispatcher.LEVEL_ERROR, null, format(message, args), throwable);
    }

    /**
     * Indents a JSON object or array by 2; other text is logged as it is.
     */
    @Override
    public void json(String json) {
        String text = json;
        try {
            // Text starting with "[" is parsed as an array and anything else as an object. On any
            // failure the raw text is logged instead. A null json throws at trim, stays null here,
            // and ends up as an empty body.
            String trimmed = json.trim();
            text = trimmed.startsWith("[") ? new JSONArray(trimmed).toString(2) : new JSONObject(trimmed).toString(2);
        } catch (Throwable ignored) {
        }
        log(SubLogDispatcher.LEVEL_DEBUG, null, text, null);
    }

    @Override
    public void xml(String xml) {
        // XML is passed through with no reformatting.
        log(SubLogDispatcher.LEVEL_DEBUG, null, xml, null);
    }

    @Override
    public void warn(String message, Object... args) {
        log(SubLogDispatcher.LEVEL_WARN, null, format(message, args), null);
    }

    @Override
    public void error(String message, Object... args) {
        log(SubLogDispatcher.LEVEL_ERROR, null, format(message, args), null);
    }

    @Override
    public void info(String message, Object... args) {
        log(SubLogDispatcher.LEVEL_INFO, null, format(message, args), null);
    }

    @Override
    public void wtf(String message, Object... args) {
        // Logs at assert level, Android's highest priority.
        log(SubLogDispatcher.LEVEL_ASSERT, null, format(message, args), null);
    }
}
