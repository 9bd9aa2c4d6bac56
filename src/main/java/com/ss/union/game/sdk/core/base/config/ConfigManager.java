/*
 * Reads the integrating app's configuration from string, boolean and integer resources into static
 * fields grouped by feature, and exposes them through static getters. ConfigManager.init runs the
 * private parse method of each nested class while holding a lock on ConfigManager, so only one
 * thread re-reads at a time; the getters read the fields without that lock. Until init has run,
 * every getter returns the field's initializer value. Each parse passes a field's current value as
 * the fallback argument to ResourceUtils, so the initializer values act as defaults and a second
 * init starts from the previous results.
 */
package com.ss.union.game.sdk.core.base.config;

import android.util.Log;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * 解析sdk集成方配置到Manager 中
 */
public class ConfigManager {

    /**
     * Each section reads only its own resources and none uses another section's result, so the
     * calls do not depend on one another.
     */
    public static void init() {
        synchronized (ConfigManager.class) {
            AppConfig.parse();
            LoginConfig.parse();
            DanJuanConfig.parse();
            PayConfig.parse();
            AdConfig.parse();
        }
    }

    /**
     * 应用配置信息
     */
    public static final class AppConfig {

        // 没有设置为-1
        private static int mAgeTipsType = -1;
        private static String mAppCompanyName = "";
        private static String mAppCompanyRegisterAddress = "";
        private static String mAppLogSchema = "";
        private static String mAppName = "";
        private static String mAppPrivacyUpdateTime = "";
        private static String mAppPrivacyValidTime = "";
        private static String mChannel = "";
        private static boolean mIsDebug = false;
        private static boolean mIsOhayooProduct = false;
        private static boolean mIsOpenAdFunction = true;
        private static boolean mIsOpenEnvCheck = false;
        private static String mLoggerPrefix = LogUtils.COMMON_TAG;

        private static boolean mIsGamePlatformSdk = false;

        public static int ageTipsType() {
            return mAgeTipsType;
        }

        public static String appChannel() {
            return mChannel;
        }

        public static String appCompanyName() {
            return mAppCompanyName;
        }

        public static String appCompanyRegisterAddress() {
            return mAppCompanyRegisterAddress;
        }

        public static boolean appIsOhayooProduct() {
            return mIsOhayooProduct;
        }

        public static String appLogSchema() {
            return mAppLogSchema;
        }

        public static String appName() {
            return mAppName;
        }

        public static String appPrivacyUpdateTime() {
            return mAppPrivacyUpdateTime;
        }

        public static String appPrivacyValidTime() {
            return mAppPrivacyValidTime;
        }

        public static boolean isDebug() {
            return mIsDebug;
        }

        public static boolean isGamePlatformSdk() {
            return mIsGamePlatformSdk;
        }

        public static boolean isOpenAdFunction() {
            return mIsOpenAdFunction;
        }

        public static boolean isOpenEnvCheck() {
            return mIsOpenEnvCheck;
        }

        public static String loggerPrefix() {
            return mLoggerPrefix;
        }

        /**
         * Order matters inside this method: lg_debug_switch must be read before
         * lg_env_check_switch, because the debug value is the fallback for the env-check flag.
         */
        private static void parse() {
            mChannel = ResourceUtils.getString("lg_app_channel", mChannel);
            mAppName = ResourceUtils.getString("lg_app_name", mAppName);
            mAppCompanyName = ResourceUtils.getString("lg_app_company_name", mAppCompanyName);
            mAppCompanyRegisterAddress = ResourceUtils.getString("lg_app_company_register_address", mAppCompanyRegisterAddress);
            mAppPrivacyUpdateTime = ResourceUtils.getString("lg_privacy_time_update", mAppPrivacyUpdateTime);
            mAppPrivacyValidTime = ResourceUtils.getString("lg_privacy_time_valid", mAppPrivacyValidTime);
            mIsOhayooProduct = ResourceUtils.getBoolean("lg_app_is_ohayoo_product", mIsOhayooProduct);
            mIsDebug = ResourceUtils.getBoolean("lg_debug_switch", mIsDebug);
            mAppLogSchema = ResourceUtils.getString("lg_applog_scheme", mAppLogSchema);
            mAgeTipsType = ResourceUtils.getInteger("lg_age_tips_type", mAgeTipsType);
            mIsOpenAdFunction = ResourceUtils.getBoolean("lg_ad_function_switch", mIsOpenAdFunction);
            // Example: with lg_debug_switch true and no env-check resource, the fallback gives
            // true; with debug false it gives false and the next step decides.
            mIsOpenEnvCheck = ResourceUtils.getBoolean("lg_env_check_switch", mIsDebug);
            // A false result can still be turned on at runtime when the V_GAME log tag is loggable
            // at VERBOSE level, so env check can be enabled on a device without a rebuild; a true
            // value is never turned off here.
            if (!mIsOpenEnvCheck) {
                mIsOpenEnvCheck = Log.isLoggable("V_GAME", Log.VERBOSE);
            }
            mLoggerPrefix = ResourceUtils.getString("lg_logger_prefix", mLoggerPrefix);
            mIsGamePlatformSdk = ResourceUtils.getBoolean("lg_is_game_platform_sdk", mIsGamePlatformSdk);
        }
    }

    /**
     * 悬浮球配置信息
     */
    public static final class DanJuanConfig {

        private static boolean mDanJuanFloatBallSwitch = false;

        public static boolean isOpenFloatBall() {
            return mDanJuanFloatBallSwitch;
        }

        private static void parse() {
            mDanJuanFloatBallSwitch = ResourceUtils.getBoolean("lg_dan_juan_float_ball_switch", mDanJuanFloatBallSwitch);
        }
    }

    /**
     * 登录配置信息
     */
    public static final class LoginConfig {

        private static boolean mAllowGuestLoginSwitch = true;
        private static boolean mCanShowGuestLoginButton = true;
        /**
         * Holds one of the LoginMode codes; parse resets any other value, so exactly one of
         * isDialogLogin, isNoUserLogin and isSilentLogin is true at any time.
         */
        private static int mLoginMode = LoginMode.NO_USE_LOGIN;
        private static boolean mNickNameSystemSwitch = true;
        private static String mOneKeyCMAppID = "";
        private static String mOneKeyCMAppKey = "";
        private static String mOneKeyCTAppID = "";
        private static String mOneKeyCTAppKey = "";
        private static String mOneKeyCUAppID = "";
        private static String mOneKeyCUAppKey = "";
        private static boolean mSilentLoginFailShowToastSwitch = true;

        public static boolean canShowGuestLoginButton() {
            return mCanShowGuestLoginButton;
        }

        public static boolean canShowToastWhenSilentLoginFail() {
            return mSilentLoginFailShowToastSwitch;
        }

        public static String getOneKeyCMAppKey() {
            return mOneKeyCMAppKey;
        }

        public static String getOneKeyCTAppKey() {
            return mOneKeyCTAppKey;
        }

        public static String getOneKeyCUAppKey() {
            return mOneKeyCUAppKey;
        }

        public static boolean isAllowGuestLoginSwitch() {
            return mAllowGuestLoginSwitch;
        }

        public static boolean isDialogLogin() {
            return LoginMode.LOGIN_NORMAL == mLoginMode;
        }

        public static boolean isNoUserLogin() {
            return LoginMode.NO_USE_LOGIN == mLoginMode;
        }

        public static boolean isSilentLogin() {
            return LoginMode.LOGIN_SILENT == mLoginMode;
        }

        public static boolean isUseNickNameSystem() {
            return mNickNameSystemSwitch;
        }

        public static int loginMode() {
            return mLoginMode;
        }

        public static String oneKeyCMAppID() {
            return mOneKeyCMAppID;
        }

        public static String oneKeyCTAppID() {
            return mOneKeyCTAppID;
        }

        public static String oneKeyCUAppID() {
            return mOneKeyCUAppID;
        }

        private static void parse() {
            // Unlike the other fields, the fallback here is NO_USE_LOGIN rather than the current
            // value, so a repeated init with the resource removed returns to no login.
            mLoginMode = ResourceUtils.getInteger("lg_account_login_mode", LoginMode.NO_USE_LOGIN);
            // Values outside the three modes, for example 0 or 3, are mapped to NO_USE_LOGIN.
            if (mLoginMode != LoginMode.NO_USE_LOGIN &&
                    mLoginMode != LoginMode.LOGIN_NORMAL &&
                    mLoginMode != LoginMode.LOGIN_SILENT) {
                mLoginMode = LoginMode.NO_USE_LOGIN;
            }
            mSilentLoginFailShowToastSwitch = ResourceUtils.getBoolean("lg_account_silent_login_fail_show_toast_switch", mSilentLoginFailShowToastSwitch);
            mNickNameSystemSwitch = ResourceUtils.getBoolean("lg_account_nick_name_system_switch", mNickNameSystemSwitch);
            mAllowGuestLoginSwitch = ResourceUtils.getBoolean("lg_account_guest_login_switch", mAllowGuestLoginSwitch);
            mCanShowGuestLoginButton = ResourceUtils.getBoolean("lg_account_can_show_guest_login_button", mCanShowGuestLoginButton);
            mOneKeyCMAppID = ResourceUtils.getString("lg_account_one_key_app_id_cm", mOneKeyCMAppID);
            mOneKeyCMAppKey = ResourceUtils.getString("lg_account_one_key_app_key_cm", mOneKeyCMAppKey);
            mOneKeyCUAppID = ResourceUtils.getString("lg_account_one_key_app_id_cu", mOneKeyCUAppID);
            mOneKeyCUAppKey = ResourceUtils.getString("lg_account_one_key_app_key_cu", mOneKeyCUAppKey);
            mOneKeyCTAppID = ResourceUtils.getString("lg_account_one_key_app_id_ct", mOneKeyCTAppID);
            mOneKeyCTAppKey = ResourceUtils.getString("lg_account_one_key_app_key_ct", mOneKeyCTAppKey);
        }

        /**
         * Integer codes expected in the lg_account_login_mode resource.
         */
        private interface LoginMode {
            // 不登录用户
            int NO_USE_LOGIN = -1;
            // 静默登录
            int LOGIN_SILENT = 1;
            // 对话框登录
            int LOGIN_NORMAL = 2;
        }
    }

    /**
     * 广告配置信息
     */
    public static final class AdConfig {

        // 广告是否使用TextureView
        private static boolean canUseTextureView = false;

        public static boolean getCanUseTextureView() {
            return canUseTextureView;
        }

        private static void parse() {
            canUseTextureView = ResourceUtils.getBoolean("lg_ad_use_textureview", canUseTextureView);
        }
    }

    /**
     * 支付配置信息
     */
    public static final class PayConfig {

        // 支付的key
        private static String payKey = "";

        public static String getPayKey() {
            return payKey;
        }

        private static void parse() {
            payKey = ResourceUtils.getString("lg_pay_key", payKey);
        }
    }
}
