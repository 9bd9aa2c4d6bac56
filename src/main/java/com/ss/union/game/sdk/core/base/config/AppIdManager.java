/*
 * Holds the app's decoded set of identifiers in one shared entity built from an encrypted secret
 * id. init reads the secret from shared preferences, falls back to a string resource, and writes a
 * resource value back into preferences. syncAppId replaces the secret with a newer one. Each
 * accessor reads the entity under the class lock and returns an empty string until init or
 * syncAppId has parsed a secret.
 */
package com.ss.union.game.sdk.core.base.config;

import android.content.Context;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.XORUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.checker.AppIdChecker;
import com.ss.union.game.sdk.core.base.checker.IChecker;
import com.ss.union.game.sdk.core.base.event.EventJSONHeaders;

import org.json.JSONObject;

public class AppIdManager {


    /**
     * 【lg_app_id】strings 文件中 appId 的资源名
     */
    public static final String KEY_LG_APP_ID = "lg_app_id";


    /**
     * 【lg_apm_aid】strings 文件中 apm 所用 aid 的资源名
     */
    public static final String KEY_LG_APM_ID = "lg_apm_aid";

    /**
     * 存放 appId 的 sp 名称
     */
    public static final String SP_NAME_FOR_APP_ID = "game_applog_stats";
    public static final String KEY_APP_ID_IN_SP = "appID";

    /**
     * Null until a secret parses; a new secret replaces the whole entity rather than changing its
     * fields, so readers see one consistent set of ids.
     */
    private static volatile AppIdEntity appIdEntity;


    /**
     * 初始化 【LG-AppID】
     */
    public static void init() {
        synchronized (AppIdManager.class) {
            String secretAppId = null;
            boolean useResAppId = false;
            try {

                SPUtils spUtils = SPUtils.getInstance(SP_NAME_FOR_APP_ID, Context.MODE_PRIVATE);
                if (spUtils != null) {
                    secretAppId = spUtils.getString(KEY_APP_ID_IN_SP, "");
                }

                // Preferences take priority over the bundled resource; useResAppId records the
                // fallback, so only a value taken from the resource is written back.
                if (TextUtils.isEmpty(secretAppId)) {//sp 里找不到
                    secretAppId = ResourceUtils.getString(KEY_LG_APP_ID);
                    useResAppId = true;
                }

                if (TextUtils.isEmpty(secretAppId)) {
                    LogUtils.log("secretAppId is null，please check 【" + KEY_LG_APP_ID + "】in string.xml ");
                } else {
                    // The constructor throws if the secret can't be decrypted and parsed, which
                    // skips the write-back below, so preferences only receive a resource secret
                    // that parsed.
                    appIdEntity = new AppIdEntity(secretAppId);

                    if (useResAppId) {//添加到SP
                        spUtils.put(KEY_APP_ID_IN_SP, secretAppId);
                    }
                }

            } catch (Throwable e) {
                // On any failure appIdEntity stays as it was, so after a failed first init the
                // accessors keep returning empty strings.
                LogUtils.log(e, "AppIdManager init Error");
            }
            // Runs after loading whether or not loading succeeded; with force false the check only
            // runs in debug mode.
            IChecker appIdChecker = new AppIdChecker(); // 【appId】检测
            appIdChecker.start(false);
        }
    }

    public static void syncAppId(String newSecretId) {
        synchronized (AppIdManager.class) {
            // Null or empty ids are ignored entirely. A non-empty id always updates the event
            // headers, even when it matches the current secret; the entity and preferences change
            // only when it differs.
            if (!TextUtils.isEmpty(newSecretId)) {
                EventJSONHeaders.getInstance().updateOnlineAppId(newSecretId);
            } else {
                return;
            }
            if (appIdEntity == null || !newSecretId.equals(appIdEntity.mSecretAppID)) {
                try {
                    // The entity is built before it is assigned, so a secret that fails to parse
                    // leaves the current entity and the stored value unchanged.
                    AppIdEntity newAppIdEntity = new AppIdEntity(newSecretId);
                    appIdEntity = newAppIdEntity;
                    SPUtils spUtils = SPUtils.getInstance(SP_NAME_FOR_APP_ID, Context.MODE_PRIVATE);
                    spUtils.put(KEY_APP_ID_IN_SP, newSecretId);
                } catch (Throwable t) {
                    //ignore
                }
            }
        }
    }

    /**
     * Each accessor below reads the current entity under the lock and returns an empty string when
     * none has loaded.
     */
    public static String lgAppID() {
        synchronized (AppIdManager.class) {
            return appIdEntity != null ? appIdEntity.mLgAppID : "";
        }
    }

    public static String apAppID() {
        synchronized (AppIdManager.class) {
            return appIdEntity != null ? appIdEntity.mApAppID : "";
        }
    }

    public static String adAppID() {
        synchronized (AppIdManager.class) {
            return appIdEntity != null ? appIdEntity.mAdAppID : "";
        }
    }

    public static String dyAppKey() {
        synchronized (AppIdManager.class) {
            return appIdEntity != null ? appIdEntity.mDyAppKey : "";
        }
    }

    public static String ttAppKey() {
        synchronized (AppIdManager.class) {
            return appIdEntity != null ? appIdEntity.mTtAppKey : "";
        }
    }

    public static String apmAppID() {
        synchronized (AppIdManager.class) {
            return appIdEntity != null ? appIdEntity.mApmAppID : "";
        }
    }

    public static String secretAppId() {
        synchronized (AppIdManager.class) {
            return appIdEntity != null ? appIdEntity.mSecretAppID : "";
        }
    }

    public static String dyPlatformAppId() {
        synchronized (AppIdManager.class) {
            return appIdEntity != null ? appIdEntity.mDyPlatformAppId : "";
        }
    }

    public static String appLogScheme() {
        synchronized (AppIdManager.class) {
            return appIdEntity != null ? appIdEntity.mAppLogScheme : "";
        }
    }

    /**
     * Fixed values returned without the lock; they don't depend on init or the stored secret.
     */
    public static String sdkAid() {
        return "297546";
    }

    public static String sdkDemoAid() {
        return "160247";
    }

    /**
     * Decoded form of the secret: each JSON key below maps to a field, and optString leaves any
     * missing key as an empty string.
     */
    private static final class AppIdEntity {
        private static final String KEY_LG_APP_ID = "appID";

        private static final String KEY_AP_APP_ID = "ap_appID";
        private static final String KEY_AD_APP_ID = "ad_appID";
        private static final String KEY_DY_APP_ID = "dy_appID";
        private static final String KEY_TT_APP_ID = "tt_appID";
        private static final String KEY_DY_PLATFORM_APP_ID = "douyin_platform_app_id";
        private static final String KEY_APP_LOG_SCHEME = "applog_schema_url";
        public String mLgAppID;
        public String mApAppID;
        public String mAdAppID;
        public String mApmAppID;
        public String mDyAppKey;
        public String mTtAppKey;
        public String mDyPlatformAppId;
        public String mAppLogScheme;

        private String mSecretAppID;

        public AppIdEntity(String secretAppID) throws Throwable {
            this.mSecretAppID = secretAppID;

            String decrypt = XORUtils.decrypt(secretAppID);
            JSONObject jsonObject = new JSONObject(decrypt);
            mLgAppID = jsonObject.optString(KEY_LG_APP_ID);
            mApAppID = jsonObject.optString(KEY_AP_APP_ID);
            mAdAppID = jsonObject.optString(KEY_AD_APP_ID);
            mDyAppKey = jsonObject.optString(KEY_DY_APP_ID);
            mTtAppKey = jsonObject.optString(KEY_TT_APP_ID);
            mDyPlatformAppId = jsonObject.optString(KEY_DY_PLATFORM_APP_ID);
            mAppLogScheme = jsonObject.optString(KEY_APP_LOG_SCHEME);

            // The apm id comes from its own string resource when present, otherwise from the ap id
            // decoded from the secret.
            String lgApmAid = ResourceUtils.getString(KEY_LG_APM_ID);
            if (TextUtils.isEmpty(lgApmAid)) {
                lgApmAid = mApAppID;
            }
            mApmAppID = lgApmAid;
        }

    }
}
