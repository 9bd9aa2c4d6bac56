package com.ss.union.game.sdk.core.applog;

/**
 * Told, on the main thread, each time the analytics library delivers its remote AB config.
 */
public interface AppLogAbConfigGetListener {
    void onRemoteAbConfigGet(boolean success, String config);
}
