/*
 * Static holder for the context passed to NetClient.init; NetBuilder reads it to build the
 * User-Agent, and it stays null until init runs.
 */
package com.bytedance.sdk.adnet.game.http.util;

import android.content.Context;

/**
 * The application context NetClient was initialised with.
 */
public class GlobalContext {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        GlobalContext.context = context;
    }
}
