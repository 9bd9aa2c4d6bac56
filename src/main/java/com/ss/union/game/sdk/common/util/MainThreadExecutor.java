package com.ss.union.game.sdk.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Always enqueues on the main looper, even when called on the main thread.
 */
public class MainThreadExecutor {

    public static void post(Runnable runnable) {
        // No Handler is kept, so a posted runnable cannot be removed later.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
