package com.ss.union.game.sdk.core.deviceInfo.common;

import com.ss.union.game.sdk.common.util.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoHelper {

    /**
     * Adds the app's package, name and version to the given object (a new one when null) and
     * returns it; never null.
     */
    public static JSONObject insertAppInfoToJsonObject(JSONObject json) {
        // Writes into the caller's object and returns that same object, not a copy.
        JSONObject result = json == null ? new JSONObject() : json;
        // If a put throws, the keys already written stay, the rest are skipped, and the object is
        // still returned.
        try {
            result.put("package", DeviceUtils.getAppPackageName());
            result.put("app_name", DeviceUtils.getAppName());
            result.put("version_name", DeviceUtils.getVersionName());
            result.put("version_code", DeviceUtils.getVersionCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
