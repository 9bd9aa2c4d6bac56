package com.ss.union.game.sdk.core.base.event;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.SPUtils;

import java.util.UUID;

/**
 * Device ids for the event header. Each stays the same across runs: the open udid is ANDROID_ID
 * where the system gives one, the rest are made once and kept in preferences.
 */
class DeviceIdProvider {
    private static final String SP_NAME = "lg_event_header_stats";

    static String getOpenUdid(Context context) {
        String androidId = null;
        try {
            // Some devices throw here or return null or empty. Either way the stored id is used
            // instead.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            EventLogger.warn("failed to get android id: ", e);
        }
        // The fallback is kept under openudid, so a device without ANDROID_ID keeps one random id
        // across runs.
        return TextUtils.isEmpty(androidId) ? storedId("openudid") : androidId;
    }

    static String getClientUdid(Context context) {
        return storedId("clientudid");
    }

    /**
     * Synchronized so two threads cannot each make and store a different id for the same key.
     */
    private static synchronized String storedId(String key) {
        SPUtils sp = SPUtils.getInstance(SP_NAME);
        String id = sp.getString(key, "");
        if (TextUtils.isEmpty(id)) {
            // A random UUID string of 36 characters with hyphens.
            id = UUID.randomUUID().toString();
            sp.put(key, id);
        }
        return id;
    }
}
