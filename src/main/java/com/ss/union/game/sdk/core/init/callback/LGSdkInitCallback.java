package com.ss.union.game.sdk.core.init.callback;

/**
 * The result of VGameCore.init, delivered on the main thread.
 */
public interface LGSdkInitCallback {
    /**
     * Four String ids in a fixed order: an implementation that swaps two still compiles.
     */
    void onInitSuccess(String deviceId, String installId, String ssId, String uuid);

    void onInitFailed(int code, String message);
}
