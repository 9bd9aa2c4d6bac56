package com.bytedance.sdk.adtnc.inter;

import org.json.JSONObject;

/**
 * Receives a config server's successful answer.
 */
public interface TNCConfigCallback {
    /**
     * TNCConfigManager.updateConfig takes such an object and ignores it when data.tnc_config is
     * absent.
     */
    void onConfigRefreshed(JSONObject json);
}
