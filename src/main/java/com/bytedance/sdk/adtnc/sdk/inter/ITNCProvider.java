package com.bytedance.sdk.adtnc.sdk.inter;

import android.content.Context;

import java.util.Map;

/**
 * Where the TNC config is kept between runs.
 */
public interface ITNCProvider {
    /**
     * def comes back when key holds no value.
     */
    String getProviderString(Context context, String key, String def);

    /**
     * Each map entry is stored under its own key.
     */
    void saveMapToProvider(Context context, Map<String, Object> map);
}
