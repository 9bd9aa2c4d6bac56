/*
 * Thin per-call facade over the shared KeepAliveManager singleton: each method looks it up with
 * the given context and forwards to it. tryBind also logs whether binding or the activity fallback
 * succeeded.
 */
package com.ss.union.game.sdk.v.core.keepalive;

import android.content.Context;

public class KeepAliveHelper {

    public static KeepAliveHelper newInstance() {
        return new KeepAliveHelper();
    }

    public boolean isBinderAlive(Context context) {
        KeepAliveManager instance = KeepAliveManager.getInstance(context);
        return instance.isBinderAlive();
    }

    /**
     * Unlike tryBindService, this falls back to launching the host's keep-alive activity when
     * binding fails.
     */
    public boolean tryBind(Context context) {
        KeepAliveManager instance = KeepAliveManager.getInstance(context);
        boolean bound = instance.bindOrLaunchActivity();
        KeepAliveLogger.log("bind service result " + bound);
        return bound;
    }

    public boolean tryBindService(Context context) {
        KeepAliveManager instance = KeepAliveManager.getInstance(context);
        return instance.bindService();
    }
}
