package com.ss.union.game.sdk.common.util;

import android.content.Context;

/**
 * Holds the application context for the utilities that have no context of their own. getContext
 * returns null until init is called.
 */
public class GlobalApplicationUtils {
    /**
     * volatile, so a context set by init on one thread is seen by getContext on any other.
     */
    private static volatile Context context;

    public static void init(Context context) {
        GlobalApplicationUtils.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
