package com.ss.union.game.sdk.core.video.util;

/**
 * Video logs go to the logger set at init, and only while it is open.
 */
public class VideoLogUtils {
    private static final String TAG = "SSVideo";

    private static ILogger logger;

    public interface ILogger {
        boolean isOpen();

        void log(String tag, String msg);
    }

    public static void setLogger(ILogger logger) {
        VideoLogUtils.logger = logger;
    }

    public static void log(String msg) {
        // The field is read once, so a setLogger on another thread can't change it between the
        // null check and the call.
        ILogger current = logger;
        if (current != null && current.isOpen()) {
            current.log(TAG, msg);
        }
    }
}
