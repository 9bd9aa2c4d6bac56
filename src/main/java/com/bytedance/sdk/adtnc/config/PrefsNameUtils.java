package com.bytedance.sdk.adtnc.config;

/**
 * Name of the per-app-id TNC preferences file.
 */
public class PrefsNameUtils {
    /**
     * One file per app id, e.g. aid 1234 gives ad_tnc_prefs_1234.
     */
    public static String getPrefsName(String aid) {
        return "ad_tnc_prefs_" + aid;
    }
}
