package com.bytedance.sdk.adnet.game.http.cb;

/**
 * Request logging settings. interceptorLog returns true when it has consumed a line itself.
 */
public interface LogCallback {
    boolean interceptorLog(String msg);

    /**
     * Read only when NetClient.build runs.
     */
    boolean isOpen();

    boolean isPrintHeader();

    String logTag();
}
