/*
 * Looks up a rule object by app id, package and category in two JSON sources: a copy bundled in
 * the app's assets and a copy fetched from a remote service and kept in shared preferences. init
 * loads both into static fields, then starts a remote fetch if isSameDay says none happened today.
 * A successful fetch overwrites the stored copy, reloads the cached field and tells log listeners
 * on the main thread. findConfig reads only the two static fields, so every lookup returns null
 * until init has run.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.config;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.AssetsUtils;
import com.ss.union.game.sdk.common.util.DateUtils;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.LGBehaviourCheck;

import org.json.JSONException;
import org.json.JSONObject;

public class RegularConfigFetcher {
    private static final String REGULAR_URL = "https://api.sdk-service.example/client/tools/behavior/v/detectionRegular";
    private static final String SP_NAME = "SP_NAME_BEHAVIOUR_CHECK";
    private static final String SP_KEY_REGULAR = "SP_KEY_BEHAVIOUR_CHECK_REGULAR";
    private static final String SP_KEY_LAST_FETCH_TIME = "SP_KEY_LAST_FETCH_TIME";

    /**
     * Parsed form of the stored remote config; null when nothing is stored or the stored text is
     * not valid JSON.
     */
    private static JSONObject cachedConfig;
    /**
     * Parsed asset config; null if the asset cannot be read or parsed.
     */
    private static JSONObject assetConfig;

    // The fetched config takes precedence over the one bundled in assets.
    public static JSONObject findConfig(String appId, String pkg, String category) {
        if (cachedConfig != null) {
            JSONObject configInCached = selectFromConfig(cachedConfig, appId, pkg, category);
            if (configInCached != null) {
                return configInCached;
            }
        }

        if (assetConfig != null) {
            JSONObject configInAsset = selectFromConfig(assetConfig, appId, pkg, category);
            if (configInAsset != null) {
                return configInAsset;
            }
        }

        return null;
    }

    public static void init() {
        assetConfig = readAssetConfig();
        cachedConfig = readCachedConfig();
        fetchIfStale();
    }

    /**
     * Expects nesting by app id, then package, then category, e.g.
     * {"123":{"com.demo":{"pay":{...}}}} yields the inner "pay" object for ("123", "com.demo",
     * "pay"); a missing level at any depth gives null.
     */
    private static JSONObject selectFromConfig(JSONObject content, String appId, String pkg, String category) {
        JSONObject appContent = content.optJSONObject(appId);
        if (appContent != null) {
            JSONObject packageContent = appContent.optJSONObject(pkg);
            if (packageContent != null) {
                return packageContent.optJSONObject(category);
            }
        }
        return null;
    }

    /**
     * Returns null for an absent or empty stored string and for text that fails to parse.
     */
    private static JSONObject readCachedConfig() {
        String json = SPUtils.getInstance(SP_NAME).getString(SP_KEY_REGULAR);
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private static void saveConfig(String cfg) {
        try {
            SPUtils.getInstance(SP_NAME).put(SP_KEY_REGULAR, cfg);
        } catch (Throwable e) {
            // ignore
        }
        // Reloading from preferences instead of parsing cfg directly keeps cachedConfig equal to
        // what is actually stored; if the put threw, the previously stored copy stays in use.
        cachedConfig = readCachedConfig();
    }

    private static JSONObject readAssetConfig() {
        String json;
        JSONObject content = null;
        try {
            // A missing asset or invalid JSON is caught below and leaves content null.
            json = AssetsUtils.readFromAssets(GlobalApplicationUtils.getContext(), "VBDError.json");
            content = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    // Fetches the remote config at most once per day.
    private static void fetchIfStale() {
        long recordTime = SPUtils.getInstance(SP_NAME).getLong(SP_KEY_LAST_FETCH_TIME);
        long now = System.currentTimeMillis();
        if (DateUtils.isSameDay(recordTime, now)) {
            return;
        }
        // The time is written before the request is sent, so a request that fails or returns no
        // data is not repeated while isSameDay still holds.
        SPUtils.getInstance(SP_NAME).put(SP_KEY_LAST_FETCH_TIME, now);

        ((ACoreRequestGet) CoreNetClient.get(REGULAR_URL)
                .urlParam("lg_package", DeviceUtils.getAppPackageName()))
                .json(new ICoreNetCallback<JSONObject, ACoreRequestGet>() {
                    @Override
                    public void onNetSuccess(ACoreRequestGet request, CoreNetResponse<JSONObject, ACoreRequestGet> response) {
                        super.onNetSuccess(request, response);
                        // Only the "data" member of the response body is stored; if it is absent,
                        // nothing is saved and listeners are not notified.
                        JSONObject data = response.data.optJSONObject("data");
                        if (data != null) {
                            saveConfig(data.toString());
                            // Open panels are told on the main thread that the texts were renewed.
                            MainThreadExecutor.post(new Runnable() {
                                @Override
                                public void run() {
                                    LGBehaviourCheck.behaviour().changeLog();
                                }
                            });
                        }
                    }
                });

    }

}
