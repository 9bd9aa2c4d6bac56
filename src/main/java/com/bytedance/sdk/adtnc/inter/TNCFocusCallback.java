package com.bytedance.sdk.adtnc.inter;

/**
 * Asks for a config refresh; isFocus skips the three-minute throttle.
 */
public interface TNCFocusCallback {
    /**
     * BaseStrategy.update forwards here. LocalManager always passes false, so its trigger stays
     * throttled.
     */
    void onFocusChanged(boolean isFocus);
}
