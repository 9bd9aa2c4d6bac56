/*
 * Front for SDK logging. The log, xml and json methods go through SubLogDispatcher only while the
 * switch is on, while Disk forwards to MainLogDispatcher without checking it. A printer added in
 * the static block accepts every level and tag and posts each message to MainThreadExecutor. There
 * it is formatted, kept in a capped in-memory cache and handed to the registered ILogListeners.
 */
package com.ss.union.game.sdk.common.util.logger;

import android.text.TextUtils;
import android.util.Log;

import com.ss.union.game.sdk.common.callback.ILogListener;
import com.ss.union.game.sdk.common.util.DateUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogUtils implements LogConstant {

    public static volatile String COMMON_TAG = "V_GAME";

    /**
     * Starts as whatever Log.isLoggable reports for COMMON_TAG when the class loads;
     * updateLogSwitch can turn it on but never off.
     */
    private static volatile boolean logOpen = Log.isLoggable(COMMON_TAG, Log.VERBOSE);

    public static LinkedList<String> logsCache;
    private static volatile List<ILogListener> logListeners;

    static {

        // Registered with SubLogDispatcher, so only the switch-gated calls feed the cache and
        // listeners; Disk calls go to MainLogDispatcher's separate logger.
        SubLogDispatcher.addPrinter(new LogPrinter() {
            @Override
            public void log(int level, String tag, String msg) {
                // Posting moves the cache and listener work to MainThreadExecutor, so
                // appendLogEntry runs there rather than on the caller's thread, and this class
                // appends to logsCache only from that path.
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        appendLogEntry(tag, msg);
                    }
                });
            }

            @Override
            public boolean isLoggable(int level, String tag) {
                return true;
            }
        });
        logsCache = new LinkedList<>();
        logListeners = new CopyOnWriteArrayList<>();
    }


    private static void appendLogEntry(String tag, String msg) {
        StringBuilder sbBuffer = new StringBuilder();
        // Example entry for tag "Net" and msg "ok": a timestamp line, then 【Net】：ok and a newline;
        // an empty tag or msg drops its part.
        sbBuffer.append(DateUtils.formatDateTimeMillis(System.currentTimeMillis())).append("\n");

        if (!TextUtils.isEmpty(tag)) {
            sbBuffer.append("【").append(tag).append("】").append("：");
        }
        if (!TextUtils.isEmpty(msg)) {
            sbBuffer.append(msg).append("\n");
        }

        String logEntry = sbBuffer.toString();
        // Drops the oldest entry before adding, so this path never grows the cache beyond 10000
        // entries.
        if (logsCache.size() >= 10000) {
            logsCache.poll();
        }

        logsCache.offer(logEntry);

        // logListeners is a CopyOnWriteArrayList, so registering or removing a listener during
        // this loop does not disturb it; the loop sees the list as it was when iteration began.
        for (ILogListener listener : logListeners) {
            if(listener != null) {
                listener.log(tag,msg,logEntry);
            }
        }
    }


    public static void commonLog(String msg){
        Log.e("V_GAME_COMMON",msg);
    }

    /**************************************
     * 开启关闭日志 *
     **************************************/

    public static boolean isOpenLog() {
        return logOpen;
    }

    public static void updateLogSwitch(boolean isOpen) {
        // The OR keeps the switch on once it is set: passing false after true leaves logging open.
        logOpen = logOpen || isOpen;
    }

    /**************************************
     * 普通日志 *
     **************************************/

    public static void log(Object message) {
        if (!logOpen) return;
        SubLogDispatcher.log(message);
    }

    public static void log(String message) {
        if (!logOpen) return;
        SubLogDispatcher.log((Object) message);
    }

    public static void log(String message, Object... args) {
        if (!logOpen) return;
        SubLogDispatcher.logWithArgs(message, args);
    }

    public static void xml(String xml) {
        if (!logOpen) return;
        SubLogDispatcher.xml(xml);
    }

    public static void json(String json) {
        if (!logOpen) return;
        SubLogDispatcher.json(json);
    }

    public static void log(Throwable throwable) {
        if (!logOpen) return;
        SubLogDispatcher.logThrowable(throwable, "");
    }

    public static void log(Throwable throwable, String message, Object... args) {
        if (!logOpen) return;
        SubLogDispatcher.logThrowable(throwable, message, args);
    }

    public static void log(final int logLevel, final String tag, final String message, final Throwable throwable) {
        if (!logOpen) return;
        SubLogDispatcher.logAt(logLevel, tag, message, throwable);
    }

    public static void log(String tag, String message) {
        if (!logOpen) return;
        // Logs at Log.DEBUG, whose value 3 matches SubLogDispatcher.LEVEL_DEBUG.
        SubLogDispatcher.logAt(Log.DEBUG, tag, message, null);
    }


    //-- 磁盘log ------------------------------------------

    public static class Disk {

        public static void log(Object message) {
            MainLogDispatcher.log(message);
        }

        public static void log(String message) {
            MainLogDispatcher.log((Object) message);
        }

        public static void log(String message, Object... args) {
            MainLogDispatcher.log(message, args);
        }

        public static void xml(String xml) {
            MainLogDispatcher.xml(xml);
        }

        public static void json(String json) {
            MainLogDispatcher.json(json);
        }

        public static void log(Throwable throwable) {
            MainLogDispatcher.log(throwable, "");
        }

        public static void log(Throwable throwable, String message, Object... args) {
            MainLogDispatcher.log(throwable, message, args);
        }

        public static void log(final int logLevel, final String tag, final String message, final Throwable throwable) {
            MainLogDispatcher.log(logLevel, tag, message, throwable);
        }
    }


    public static void registerLogListener(ILogListener l) {
        // Null is ignored. The same listener added twice is kept twice and called twice per entry,
        // and one remove takes out only one copy.
        synchronized (LogUtils.class) {
            if (l == null) {
                return;
            }

            logListeners.add(l);
        }
    }

    public static void unRegisterLogListener(ILogListener l) {
        synchronized (LogUtils.class) {
            if (l == null) {
                return;
            }

            logListeners.remove(l);
        }
    }

}
