package com.ss.union.game.sdk.core.applog;

/**
 * Told once, on the main thread, when the device and install ids are known.
 */
public interface AppLogIdUpdateListener {
    void onIdChanged(String did, String iid);
}
