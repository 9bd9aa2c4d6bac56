package com.ss.union.game.sdk.core.base.event;

import android.content.Context;

/**
 * Keeps the application context that the event pipeline was started with.
 */
class EventContextHolder {
    private static Context context;

    static void init(Context context) {
        // Keeps only the application context, so no activity is held. A null context stays null.
        EventContextHolder.context = context == null ? null : context.getApplicationContext();
    }
}
