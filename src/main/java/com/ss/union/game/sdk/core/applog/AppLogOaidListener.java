package com.ss.union.game.sdk.core.applog;

/**
 * Told once, on the main thread, when the oaid is known.
 */
public interface AppLogOaidListener {
    void onOaidLoaded(String oaid);
}
