/*
 * Wraps one private SharedPreferences file for the video SDK behind a lazily created singleton,
 * with typed getters and setters that pass straight through. Writes use apply, so they reach disk
 * asynchronously while the new value is visible in memory at once.
 */
package com.ss.union.game.sdk.core.video.util;

import android.content.Context;
import android.content.SharedPreferences;

public class VideoPreference {


    public static final String MOBILE_TOTAL_MEMORY = "total_memory";


    private final SharedPreferences preferences;
    private static final String PREFERENCE_NAME = "v_sdk_video_sp";

    /**
     * volatile, together with the double check in getInstance, makes other threads see a fully
     * constructed instance.
     */
    private static volatile VideoPreference instance;

    private VideoPreference(final Context context) {


        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context opens the file; later context arguments are ignored, and a
     * null first context throws NullPointerException.
     */
    public static VideoPreference getInstance(final Context context) {
        if (instance == null) {
            synchronized (VideoPreference.class) {
                if (instance == null) {
                    instance = new VideoPreference(context);
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(final String key, final boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public float getFloat(final String key, final float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public int getInt(final String key, final int defValue) {
        return preferences.getInt(key, defValue);
    }

    /**
     * Returns a boxed Long, auto-boxed from the primitive.
     */
    public Long getLong(final String key, final long defValue) {
        return preferences.getLong(key, defValue);
    }

    public String getString(final String key, final String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putBoolean(final String key, final boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putFloat(final String key, final float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public void putInt(final String key, final int value) {
        preferences.edit().putInt(key, value).apply();
    }


    public void putLong(final String key, final long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putString(final String key, final String value) {
        preferences.edit().putString(key, value).apply();
    }

}
