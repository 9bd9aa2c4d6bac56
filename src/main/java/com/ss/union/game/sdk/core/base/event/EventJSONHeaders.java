/*
 * Builds and keeps one shared JSON object of app, device, SDK and user fields that event uploads
 * send as their header. init() first fills app info and gives up if that fails, adds device fields
 * only once VGameCore reports SDK init success, then adds SDK fields. It reports success only when
 * bd_did, install_id and device_brand are all non-empty. did and iid arrive separately through
 * updateDid and updateIid, so init may run several times before it succeeds. The other update
 * methods write single keys into the same object, and each fill step catches its own exceptions,
 * so keys written before a failure stay.
 */
package com.ss.union.game.sdk.core.base.event;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ss.union.game.sdk.common.util.AppUtils;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.DigestUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.NetworkUtils;
import com.ss.union.game.sdk.common.util.RomUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.StringUtils;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.constant.SDKVersion;
import com.ss.union.game.sdk.vgame.core.VGameCore;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class EventJSONHeaders {
    private static final String KEY_TIMEZONE = "timezone";
    private static final String KEY_ACCESS = "access";
    private static final String KEY_OS = "os";
    private static final String KEY_OS_VERSION = "os_version";
    private static final String KEY_OS_API = "os_api";
    private static final String KEY_ROM = "rom";
    private static final String KEY_DEVICE_MODEL = "device_model";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_RESOLUTION = "resolution";
    private static final String KEY_BUILD_SERIAL = "build_serial";
    private static final String KEY_DISPLAY_DENSITY = "display_density";
    private static final String KEY_DENSITY_DPI = "density_dpi";
    private static final String KEY_MC = "mc";
    private static final String KEY_CARRIER = "carrier";
    private static final String KEY_SIG_HASH = "sig_hash";
    private static final String KEY_OPEN_ID = "open_id";
    private static final String KEY_IS_ADULT = "is_adult";
    private static final String KEY_ACCOUNT_TYPE = "account_type";
    private static final String KEY_DEVICE_BRAND = "device_brand";
    private static final String KEY_UDID = "udid";
    private static final String KEY_OPENUDID = "openudid";
    private static final String KEY_CLIENTUDID = "clientudid";
    private static final String KEY_INSTALL_ID = "install_id";
    private static final String KEY_BD_DID = "bd_did";
    private static final String KEY_OAID = "oaid";
    @Deprecated
    private static final String KEY_AID = "aid";
    private static final String KEY_LOCAL_APP_ID = "local_app_id";
    private static final String KEY_SDK_VERSION = "sdk_version";
    private static final String KEY_SDK_VERSION_NAME = "sdk_version_name";
    private static final String KEY_SDK_TYPE = "sdk_type";
    private static final String KEY_AD_SDK_VERSION = "ad_sdk_version";
    private static final String KEY_DY_VERSION = "dy_version";
    private static final String KEY_TT_VERSION = "tt_version";
    private static final String KEY_APPLOG_VERSION = "applog_version";
    private static final String KEY_ONLINE_APPID = "online_appid";
    private static final String KEY_PACKAGE = "package";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_DISPLAY_NAME = "display_name";
    private static final String KEY_APP_VERSION = "app_version";
    private static final String KEY_VERSION_CODE = "version_code";
    /**
     * Created eagerly when the class loads and returned by getInstance; no other instance is made
     * in this class.
     */
    private static EventJSONHeaders instance = new EventJSONHeaders();
    /**
     * The reference is never replaced. Every fill and update puts into this same object, and
     * getJSONObject returns it live, so holders see later changes.
     */
    private volatile JSONObject header = new JSONObject();
    /**
     * Stays false until an init call finds did, iid and brand all present; a failed app-info step
     * returns early and leaves the previous value.
     */
    private volatile boolean initSuccess = false;

    private int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Reconciles a freshly read value with the copy kept in HeaderStats. If the fresh value is
     * empty and "x" is stored, "x" is returned. If both are empty, or they are equal, the fresh
     * value is returned and null becomes "". A new non-empty value that differs is written back
     * and returned. A value once seen therefore survives later reads that come back empty.
     */
    private String syncStoredValue(String fromSystem, String key) {
        String storedValue = HeaderStats.read(key);

        if (TextUtils.isEmpty(fromSystem) && !TextUtils.isEmpty(storedValue)) {
            fromSystem = storedValue;
        } else if (TextUtils.isEmpty(fromSystem) || TextUtils.equals(fromSystem, storedValue)) {
            if (fromSystem == null) {
                fromSystem = "";
            }
        } else {
            HeaderStats.write(key, fromSystem);
        }
        return fromSystem;
    }

    /**
     * optString yields "" for a missing key, so an absent key counts as not ready. device_brand is
     * written only by fillDeviceInfo, so this also needs VGameCore's init to have succeeded.
     */
    private boolean isDeviceIdReady() {
        return !TextUtils.isEmpty(header.optString(KEY_BD_DID)) &&
                !TextUtils.isEmpty(header.optString(KEY_INSTALL_ID)) &&
                !TextUtils.isEmpty(header.optString(KEY_DEVICE_BRAND));
    }

    /**
     * Returns false if any lookup throws, for example when getPackageInfo cannot find the package;
     * keys put before the throw stay in target.
     */
    private boolean fillAppInfo(JSONObject target, Context context) {
        boolean success = false;
        try {
            String packageName = context.getPackageName();
            target.put(KEY_PACKAGE, packageName);
            target.put(KEY_OS, "Android");
            target.put(KEY_OS_VERSION, Build.VERSION.RELEASE);

            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            target.put(KEY_APP_VERSION, pInfo.versionName);
            target.put(KEY_VERSION_CODE, pInfo.versionCode);
            target.put(KEY_DISPLAY_NAME, DeviceUtils.getAppName());
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Picks the bucket whose lower bound the dpi reaches. For 420 dpi: it is not below 320 (XHIGH)
     * but is below 480 (XXHIGH), so the result is "xhdpi". Anything below 160 gives "ldpi", and
     * 640 or more gives "xxxhdpi".
     */
    private String getDisplayDensity(Context context) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        String display_density;
        if (densityDpi < DisplayMetrics.DENSITY_MEDIUM) {
            display_density = "ldpi";
        } else if (densityDpi < DisplayMetrics.DENSITY_HIGH) {
            display_density = "mdpi";
        } else if (densityDpi < DisplayMetrics.DENSITY_XHIGH) {
            display_density = "hdpi";
        } else if (densityDpi < DisplayMetrics.DENSITY_XXHIGH) {
            display_density = "xhdpi";
        } else if (densityDpi < DisplayMetrics.DENSITY_XXXHIGH) {
            display_density = "xxhdpi";
        } else {
            display_density = "xxxhdpi";
        }
        return display_density;
    }


    /**
     * The lookups are split into separate try blocks so that a failure in one group does not skip
     * the groups after it. Values found to be empty are left out rather than written as "".
     */
    private void fillDeviceInfo() {
        Context context = GlobalApplicationUtils.getContext();
        try {
            header.put(KEY_OS_API, Build.VERSION.SDK_INT);
            header.put(KEY_DEVICE_MODEL, Build.MODEL);
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            header.put(KEY_DISPLAY_DENSITY, getDisplayDensity(context));
            header.put(KEY_DENSITY_DPI, displayMetrics.densityDpi);
            // Height comes first, so a portrait 1080-wide, 2340-tall screen gives "2340x1080".
            header.put(KEY_RESOLUTION, displayMetrics.heightPixels + "x" + displayMetrics.widthPixels);

            // Lowercasing with Locale.ROOT keeps the result independent of the device language's
            // case rules.
            header.put(KEY_DEVICE_BRAND, Build.BRAND.toLowerCase(Locale.ROOT));
            header.put(KEY_BUILD_SERIAL, Build.SERIAL);

        } catch (Exception ignored) {
            // ignore
        }

        try {
            String language = context.getResources().getConfiguration().locale.getLanguage();
            if (!StringUtils.isEmpty(language)) {
                header.put(KEY_LANGUAGE, language);
            }
            String macFromSystem = NetworkUtils.getMacAddress();
            // Passed through syncStoredValue, so an empty read falls back to the value saved from
            // an earlier run.
            String mac = syncStoredValue(macFromSystem, HeaderStats.KEY_MAC_ADDR);
            if (!StringUtils.isEmpty(mac)) {
                header.put(KEY_MC, mac);
            }
            TimeZone tz = TimeZone.getDefault();
            // Whole hours of the raw offset, which excludes daylight saving, truncated toward
            // zero: +5:30 is 19800000 ms and gives 5, and -3:30 gives -3. The value is then
            // clamped to the range -12..12, so +13 and +14 zones report 12.
            int timezone = tz.getRawOffset() / (1000 * 60 * 60);
            if (timezone < -12) {
                timezone = -12;
            } else if (timezone > 12) {
                timezone = 12;
            }
            header.put(KEY_TIMEZONE, timezone);

            String networkType = NetworkUtils.getNetworkAccessType();
            if (networkType != null) {
                header.put(KEY_ACCESS, networkType);
            }
        } catch (Exception ignored) {
            // ignore
        }

        String imei = null;
        try {
            // Each telephony lookup has its own try, so any exception, such as a missing
            // permission, leaves only that value null and its key unwritten.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            assert tm != null;
            imei = tm.getDeviceId();
        } catch (Exception e) {
            EventLogger.info("failed to get imei: " + e.getMessage());
        }
        String carrierName = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            assert tm != null;
            carrierName = tm.getNetworkOperatorName();
        } catch (Exception e) {
            EventLogger.warn("failed to getNetworkOperatorName: ", e);
        }

        StringBuilder rom = new StringBuilder();
        // The build's incremental string, prefixed with "MIUI-" on Xiaomi ROMs. A Throwable here
        // leaves whatever part was already appended.
        try {
            // 小米系统额外增加 MIUI- 前缀
            if (RomUtils.isXiaomi()) {
                rom.append("MIUI-");
            }
            rom.append(Build.VERSION.INCREMENTAL);
        } catch (Throwable ignored) {
            //ignore
        }
        String openUdid = DeviceIdProvider.getOpenUdid(context);
        String clientUDID = DeviceIdProvider.getClientUdid(context);
        try {
            if (!StringUtils.isEmpty(imei)) {
                header.put(KEY_UDID, imei);
            }

            if (!StringUtils.isEmpty(carrierName)) {
                header.put(KEY_CARRIER, carrierName);
            }
            if (!StringUtils.isEmpty(clientUDID)) {
                header.put(KEY_CLIENTUDID, clientUDID);
            }
            if (!StringUtils.isEmpty(openUdid)) {
                header.put(KEY_OPENUDID, openUdid);
            }
            if (!StringUtils.isEmpty(Build.BRAND)) {
                // Written as given under "brand", next to the lowercased device_brand.
                header.put("brand", Build.BRAND);
            }
            if (rom.length() > 0) {
                header.put(KEY_ROM, rom.toString());
            }
        } catch (JSONException e) {
            EventLogger.warn("prepareUDID exception: ", e);
        }
    }

    private void placeholderInit() {
    }

    /**
     * Hashes only the first signing certificate as MD5 hex. Each early return leaves sig_hash
     * absent rather than empty.
     */
    private void fillSignatureHash(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            int flags = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
            if (packageInfo == null) {
                return;
            }
            Signature[] signatures = packageInfo.signatures;
            if (signatures == null || signatures.length < 1) {
                return;
            }
            Signature signature = signatures[0];
            if (signature == null) {
                return;
            }
            String hash = DigestUtils.md5Hex(signature.toByteArray());
            if (hash == null) {
                return;
            }
            header.put(KEY_SIG_HASH, hash);
        } catch (Exception e) {
            EventLogger.warn("failed to get package signature: ", e);
        }
    }

    private void fillSdkInfo() {
        Context context = GlobalApplicationUtils.getContext();
        try {
            header.put(KEY_LOCAL_APP_ID, AppIdManager.lgAppID());
            header.put(KEY_SDK_TYPE, "lg_sdk");
            // The version fields below are fixed literals, and ad_sdk_version is the text "null"
            // rather than a missing key.
            header.put(KEY_CHANNEL, ConfigManager.AppConfig.appChannel());
            header.put(KEY_SDK_VERSION, SDKVersion.LG_SDK_VERSION_CODE);
            header.put(KEY_SDK_VERSION_NAME, "1.4.6.2");

            header.put(KEY_AD_SDK_VERSION, "null");

            header.put(KEY_DY_VERSION, "0.0.1.3");

            header.put(KEY_APPLOG_VERSION, "6.10.1");
        } catch (JSONException e) {
            EventLogger.error("initAppInfo fail:", e);
        }
        // debug 版本下不计算包名签名
        if (!AppUtils.isDebug(context)) {
            fillSignatureHash(context);
        }
    }

    public static EventJSONHeaders getInstance() {
        return instance;
    }

    /**
     * Returns the live shared object, not a snapshot; later updates show through it.
     */
    public JSONObject getJSONObject() {
        return header;
    }

    /**
     * Prefers the value already in the header and asks DeviceIdProvider again only when the header
     * lacks it, for example before fillDeviceInfo has run.
     */
    public String getOpenUDID(Context context) {
        String openUDID = header.optString(KEY_OPENUDID);
        if (!TextUtils.isEmpty(openUDID)) {
            return openUDID;
        }
        return DeviceIdProvider.getOpenUdid(context);
    }

    /**
     * Safe to repeat: each call puts the same keys into the same object again, overwriting their
     * earlier values.
     */
    public boolean init() {
        Context context = GlobalApplicationUtils.getContext();

        if (!fillAppInfo(header, context)) {
            EventLogger.warn("header初始化，请求必要的版本号信息失败", null);
            return false;
        }
        // Device fields depend on VGameCore's init, so before it succeeds device_brand is missing
        // and this call returns false.
        if (VGameCore.isSdkInitSuccess()){
            fillDeviceInfo();
        }
        fillSdkInfo();
        placeholderInit();
        initSuccess = isDeviceIdReady();
        if (!initSuccess) {
            EventLogger.warn("header初始化，请求必要参数did｜iid失败", null);
        } else {
            EventLogger.info("header初始化成功");
        }
        return initSuccess;
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    /**
     * Writes any key with a string value. With org.json, a null value removes the key instead of
     * storing null.
     */
    public void update(String key, String value) {
        try {
            header.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新用户成年情况信息
     *
     * @param isAdult
     * true：成年
     * false：未成年
     */
    public void updateDeviceAdultInfo(boolean isAdult) {
        try {
            // Stored as 1 for adult and 0 otherwise, the same encoding updateUserInfo uses.
            header.put(KEY_IS_ADULT, isAdult ? 1 : 0);
        } catch (Exception ignored) {
            // ignore
        }
    }


    public void updateDid(String did) {
        try {
            // A null did removes bd_did, after which the device id check fails on the next init.
            header.put(KEY_BD_DID, did);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateIid(String iid) {
        try {
            header.put(KEY_INSTALL_ID, iid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateOaid(String oaid) {
        try {
            header.put(KEY_OAID, oaid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateOnlineAppId(String onlineAppId) {
        try {
            header.put(KEY_ONLINE_APPID, onlineAppId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户拉取登录之后，更新用户相关的信息
     *
     * @param openId      用户openId
     * @param accountType 账号类型
     * @param isAdult     是否成年
     */
    public void updateUserInfo(String openId, String accountType, boolean isAdult) {
        // All three keys are written in one try, so an exception on one put skips the ones after
        // it.
        try {
            // 用户 openId
            header.put(KEY_OPEN_ID, openId);
            // 用户账号类型
            header.put(KEY_ACCOUNT_TYPE, accountType);

            // 是否成年，1：成年；0：未成年
            header.put(KEY_IS_ADULT, isAdult ? 1 : 0);

        } catch (Exception ignored) {
            // ignore
        }
    }

    /**
     * Persists header values in a dedicated shared-preferences file; read returns "" when the key
     * was never written.
     */
    private static class HeaderStats {
        private static final String SP_NAME = "lg_event_header_stats";
        private static final String KEY_MAC_ADDR = "mac_addr";

        private static String read(String key) {
            return SPUtils.getInstance(SP_NAME).getString(key, "");
        }

        private static void write(String key, String value) {
            SPUtils.getInstance(SP_NAME).put(key, value);
        }
    }
}
