/*
 * Persists a server-delivered GameSDKOption into one shared preference store and exposes typed
 * getters that read it back with fixed defaults. updateGameOption fans the option out to one
 * private setter per nested group. Each setter ignores a null sub-config, so a missing section
 * leaves the previously stored values in place. Getters read from storage on every call, so they
 * reflect the last update even after a process restart, and return their defaults until a first
 * update arrives. The splash-ad group also keeps a per-day load counter that isCanLoadAd both
 * reads and advances. AppUpgrade holds its config only in a static field rather than in storage.
 */
package com.ss.union.game.sdk.core.base.init.config;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.DateUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;

public class GameOptionConfig {

    public static final class GameOption {
        /**
         * All nested groups read and write through this one named store, so every key constant
         * below must be unique across groups; a repeated key would let one group overwrite another
         * group's value.
         */
        private static SPUtils prefs() {
            return SPUtils.getInstance("lg_game_option");
        }

        /**
         * Entry point for a fresh option object; a null object changes nothing. Each group's
         * setter is independent, so the order of these calls matters only inside the splash-ad
         * setter, which logs an event from values it has just written.
         */
        public static void updateGameOption(GameSDKOption opt) {
            if (opt == null) {
                return;
            }
            ScreenRecord.setScreenRecordConfig(opt.recordScreenSwitch);
            MV.setMvSwitchConfig(opt.mvSwitch);
            VE.setVeConfig(opt.videoConfig);
            SplashAdTest.setSplashAdConfig(opt.splashAd);
            AntiAddiction.Account.setAccountRealNameConfig(opt.antiAddiction.accountConfig);
            AntiAddiction.Device.setDeviceRealNameConfig(opt.antiAddiction.deviceConfig);
            AntiAddiction.Pay.setPayAntiAddictionConfig(opt.antiAddiction.tradeConfig);
            GameOption.VApp.setVAppConfig(opt.vappConfig);
            AgeTip.setAgeTipsContent(opt.ageTips);
            // Unlike the other groups, this is assigned even when null, so an option without an
            // upgrade section clears any earlier upgrade config for the rest of the process; it is
            // never persisted.
            AppUpgrade.mAppUpgradeConfig = opt.upgradeConfig;
            Other.setOtherConfig(opt.otherConfig);
        }


        public final static class ScreenRecord {
            private static final String switchStatusKey = "sp_key_record_screen_switch_status";
            private static final String switchCodeKey = "sp_key_record_screen_switch_code";
            private static final String switchMessageKey = "sp_key_record_screen_switch_message";

            private static void setScreenRecordConfig(GameSDKOption.RecordScreenSwitch config) {
                if (config == null) {
                    return;
                }

                // Status, code and message are written together so the three getters below
                // describe the same delivered switch.
                prefs().put(switchStatusKey, config.isEnabled());
                prefs().put(switchCodeKey, config.getCode());
                prefs().put(switchMessageKey, config.getMessage());
            }


            /**
             * Defaults to disabled until a config has been stored.
             */
            public static boolean recordScreenEnable() {
                return prefs().getBoolean(switchStatusKey, false);
            }

            public static int getCode() {
                return prefs().getInt(switchCodeKey, 0);
            }

            public static String getMessage() {
                return prefs().getString(switchMessageKey, "");
            }
        }

        public static final class MV {
            private static final String switchStatusKey = "sp_key_mv_switch_status";
            private static final String switchCodeKey = "sp_key_mv_switch_code";
            private static final String switchMessageKey = "sp_key_mv_switch_message";

            private static void setMvSwitchConfig(GameSDKOption.MvSwitchConfig config) {
                if (config == null) {
                    return;
                }

                // Written as a set, mirroring the screen-record switch; the getters default to
                // disabled, 0 and an empty string while nothing is stored.
                prefs().put(switchStatusKey, config.isEnabled());
                prefs().put(switchCodeKey, config.getCode());
                prefs().put(switchMessageKey, config.getMessage());
            }

            public static boolean mvEnable() {
                return prefs().getBoolean(switchStatusKey, false);
            }

            public static int getCode() {
                return prefs().getInt(switchCodeKey, 0);
            }

            public static String getMessage() {
                return prefs().getString(switchMessageKey, "");
            }
        }

        public static final class VE {
            private static final String useHuaWeiEncodingKey = "sp_key_ve_use_huawei_encoding";
            private static final String dyShareTopicKey = "sp_key_ve_dy_share_topic";
            private static final String effectDownloadUrlKey = "sp_key_effect_download_url";
            private static final String effectChecksumKey = "sp_key_effect_checksum";
            private static final String bgmDownloadUrlKey = "sp_key_bgm_download_url";
            private static final String bgmChecksumKey = "sp_key_bgm_checksum";

            private static void setVeConfig(GameSDKOption.VideoConfig veConfig) {
                if (veConfig == null) {
                    return;
                }
                // Every field is overwritten on each non-null update; the getters fall back to
                // false or an empty string only for keys that were never stored.
                prefs().put(useHuaWeiEncodingKey, veConfig.useHuaweiEncoding);
                prefs().put(dyShareTopicKey, veConfig.sharingTopic);
                prefs().put(effectDownloadUrlKey, veConfig.effectUrl);
                prefs().put(effectChecksumKey, veConfig.effectChecksum);
                prefs().put(bgmDownloadUrlKey, veConfig.bgmUrl);
                prefs().put(bgmChecksumKey, veConfig.bgmChecksum);
            }

            public static boolean useHuaWeiEncoding() {
                return prefs().getBoolean(useHuaWeiEncodingKey, false);
            }

            public static String getDyShareTopic() {
                return prefs().getString(dyShareTopicKey, "");
            }

            public static String getEffectDownloadUrl() {
                return prefs().getString(effectDownloadUrlKey, "");
            }

            /**
             * Returns the stored effect checksum that pairs with getEffectDownloadUrl; empty until
             * one has been stored.
             */
            public static String getEffectDownloadMD5() {
                return prefs().getString(effectChecksumKey, "");
            }


            public static String getBgmDownloadUrl() {
                return prefs().getString(bgmDownloadUrlKey, "");
            }

            public static String getBgmDownloadMD5() {
                return prefs().getString(bgmChecksumKey, "");
            }
        }

        public final static class SplashAdTest {
            private static final String adConfigGroupKey = "sp_key_splash_ad_config_group";
            private static final String adConfigEnableKey = "sp_key_splash_ad_config_enable";
            private static final String adConfigFrequencyKey = "sp_key_splash_ad_config_frequency";
            private static final String adLoadLastTimeKey = "sp_key_splash_ad_config_load_last_time";
            private static final String adLoadTimesOnDayKey = "sp_key_splash_ad_config_load_times_on_day";


            /**
             * Only the exact strings A, B1, B2 and B3 are accepted, so valueOf is never reached
             * with an unknown or empty value. Anything else, including a missing key, yields null,
             * which isEnterGroup treats as being outside every group.
             */
            private static GameSDKOption.SplashAdConfig.SplashGroup getStoredGroup() {
                String group = prefs().getString(adConfigGroupKey);
                if (!TextUtils.isEmpty(group) &&
                        (group.equals("A")
                                || group.equals("B1")
                                || group.equals("B2")
                                || group.equals("B3"))) {
                    return GameSDKOption.SplashAdConfig.SplashGroup.valueOf(group);
                }
                return null;
            }

            /**
             * The stored count is meaningful only together with the last-load timestamp;
             * isCanLoadAd resets it when that timestamp falls on an earlier day.
             */
            private static void setLoadTimesOnDay(int times) {
                prefs().put(adLoadTimesOnDayKey, times);
            }

            private static int getLoadTimesOnDay() {
                return prefs().getInt(adLoadTimesOnDayKey, 0);
            }

            /**
             * Group, enable flag and frequency are stored before isEnterGroup is checked, so the
             * group event is logged from the newly delivered group, once per update that carries a
             * recognized group.
             */
            private static void setSplashAdConfig(GameSDKOption.SplashAdConfig config) {
                if (config == null) {
                    return;
                }

                prefs().put(adConfigGroupKey, config.group);
                prefs().put(adConfigEnableKey, config.enable);
                prefs().put(adConfigFrequencyKey, config.frequency);
                if (isEnterGroup()) {
                    PageStater.V1.onEvent("Splash_ads", "group", getGroupType().getValue());
                }

                // The free-count config is nested inside the splash-ad section, so it is updated
                // only when that section is present.
                VAppConf.setVAppFreeCountConfig(config.getVappConfig());
            }

            public static int getAdLoadFrequency() {
                return prefs().getInt(adConfigFrequencyKey, 0);
            }

            /**
             * Falls back to group A for an unknown group; callers that need to tell the two cases
             * apart use isEnterGroup.
             */
            public static GameSDKOption.SplashAdConfig.SplashGroup getGroupType() {
                GameSDKOption.SplashAdConfig.SplashGroup group = getStoredGroup();
                return group == null ? GameSDKOption.SplashAdConfig.SplashGroup.A : group;
            }

            /**
             * Decides whether a splash ad may load and records the call as a load attempt. Every
             * call that passes the open and group checks stores the current time and increments
             * the day counter, whatever the result. It must therefore be called once per real load
             * opportunity. Example, group B2 with frequency 3: counts 0, 1, 2 and 3 on one day
             * give true, false, false, true.
             */
            public static boolean isCanLoadAd() {
                if (!isOpen() || !isEnterGroup()) {
                    return false;
                }
                boolean bResult = false;
                int loadTimesOnDay = getLoadTimesOnDay();
                long lastLoadTime = prefs().getLong(adLoadLastTimeKey, 0);
                // A last-load time from another day, or the 0 default on first use, restarts the
                // day's count at zero.
                if (!DateUtils.isSameDay(System.currentTimeMillis(), lastLoadTime)) {
                    loadTimesOnDay = 0;
                }
                int freq = getAdLoadFrequency();
                switch (getGroupType()) {
                    case A:
                        // Group A never loads a splash ad; B1 loads only on the first attempt of
                        // the day; B3 always loads.
                        bResult = false;
                        break;
                    case B1:
                        bResult = loadTimesOnDay == 0;
                        break;
                    case B2:
                        // A frequency of 0 or less disables throttling, which also keeps the
                        // modulo from dividing by zero.
                        bResult = freq <= 0 || loadTimesOnDay % freq == 0;
                        break;
                    case B3:
                        bResult = true;
                        break;
                }

                prefs().put(adLoadLastTimeKey, System.currentTimeMillis());
                setLoadTimesOnDay(loadTimesOnDay + 1);
                return bResult;
            }

            public static boolean isEnterGroup() {
                return getStoredGroup() != null;
            }

            public static boolean isOpen() {
                // Enabled only when the stored flag is exactly 1; the 0 default and any other
                // value mean closed.
                int enable = prefs().getInt(adConfigEnableKey, 0);
                return enable == 1;
            }

            public static final class VAppConf {
                private static final String vappFreeCountKey = "sp_key_splash_ad_config_vapp_free_count";

                private static void setVAppFreeCountConfig(GameSDKOption.SplashAdConfig.FreeCountConfig config) {
                    if (config == null) {
                        return;
                    }
                    prefs().put(vappFreeCountKey, config.getFreeCount());
                }

                /**
                 * Defaults to 1 when no free-count config has been stored.
                 */
                public static int freeCount() {
                    return prefs().getInt(vappFreeCountKey, 1);
                }
            }
        }

        public final static class AntiAddiction {
            public static final String ANTI_ADDICTION_UNVERIFIED_GUEST = "GUEST";
            public static final String ANTI_ADDICTION_UNVERIFIED_TEENAGE = "MINOR";

            /**
             * Account and Device keep separate keys for the same two popup settings, so each scope
             * is configured independently.
             */
            public final static class Account {
                private static final String showRealNameWindowAutoKey = "sp_key_anti_addiction_account_show_real_name_window_auto";
                private static final String realNameWindowCanCloseKey = "sp_key_anti_addiction_account_real_name_window_can_close";

                private static void setAccountRealNameConfig(GameSDKOption.IdentifyPopupConfig config) {
                    if (config == null) {
                        return;
                    }

                    prefs().put(showRealNameWindowAutoKey, config.show);
                    prefs().put(realNameWindowCanCloseKey, config.closable);
                }

                public static boolean isRealNameWindowCanClose() {
                    return prefs().getBoolean(realNameWindowCanCloseKey, false);
                }

                /**
                 * Until a config says otherwise, the popup shows automatically and cannot be
                 * closed, as isRealNameWindowCanClose defaults to false.
                 */
                public static boolean isShowRealNameWindowAuto() {
                    return prefs().getBoolean(showRealNameWindowAutoKey, true);
                }

            }

            public final static class Device {
                private static final String showRealNameWindowAutoKey = "sp_key_anti_addiction_device_show_real_name_window_auto";
                private static final String realNameWindowCanCloseKey = "sp_key_anti_addiction_device_real_name_window_can_close";

                private static void setDeviceRealNameConfig(GameSDKOption.IdentifyPopupConfig config) {
                    if (config == null) {
                        return;
                    }

                    prefs().put(showRealNameWindowAutoKey, config.show);
                    prefs().put(realNameWindowCanCloseKey, config.closable);
                }

                public static boolean isRealNameWindowCanClose() {
                    return prefs().getBoolean(realNameWindowCanCloseKey, false);
                }

                public static boolean isShowRealNameWindowAuto() {
                    return prefs().getBoolean(showRealNameWindowAutoKey, true);
                }
            }

            public final static class Pay {
                private static final String enableAntiAddictionKey = "sp_key_pay_anti_addiction";

                private static void setPayAntiAddictionConfig(GameSDKOption.TradeConfig config) {
                    if (config == null) {
                        return;
                    }
                    prefs().put(enableAntiAddictionKey, config.enabled);
                }

                /**
                 * Defaults to enabled when no trade config has been stored.
                 */
                public static boolean isEnableAntiAddiction() {
                    return prefs().getBoolean(enableAntiAddictionKey, true);
                }
            }
        }

        public final static class VApp {
            private static final String floatBallCanShowKey = "sp_key_vapp_float_ball_can_show";
            private static final String floatBallIconKey = "sp_key_vapp_float_ball_icon";
            private static final String floatBallClickUrlKey = "sp_key_vapp_float_ball_click_url";

            private static void setVAppConfig(GameSDKOption.VappConfig config) {
                if (config == null) {
                    return;
                }
                prefs().put(floatBallCanShowKey, config.show);
                prefs().put(floatBallIconKey, config.icon);
                prefs().put(floatBallClickUrlKey, config.clickUrl);
            }

            public static boolean floatBallCanShow() {
                return prefs().getBoolean(floatBallCanShowKey, false);
            }

            /**
             * Falls back to a fixed community URL when no click URL has been stored.
             */
            public static String floatBallClickUrl() {
                return prefs().getString(floatBallClickUrlKey, "https://portal.example/v/front/community");
            }

            public static String floatBallIcon() {
                return prefs().getString(floatBallIconKey, "");
            }
        }

        public static class AgeTip {
            private static final String AGE_TIPS_KEY = "SP_KEY_AGE_TIPS_CONTENT";

            /**
             * Empty string until an age-tips config has been stored.
             */
            public static String ageTipsContent() {
                return prefs().getString(AGE_TIPS_KEY, "");
            }

            private static void setAgeTipsContent(GameSDKOption.AgeTipsConfig ageTipsConfig) {
                if (ageTipsConfig == null) {
                    return;
                }
                prefs().put(AGE_TIPS_KEY, ageTipsConfig.tips);
            }
        }

        public final static class Other {
            private static final String crashPanicKey = "sp_key_other_crash_should_panic";

            private static void setOtherConfig(GameSDKOption.OtherConfig otherConfig) {
                if (otherConfig == null) {
                    return;
                }
                prefs().put(crashPanicKey, otherConfig.shouldPanic);
            }

            /**
             * Read-and-clear: the flag is reset to false right after it is read, so a stored true
             * is reported only to the first caller after each update.
             */
            public static boolean crashShouldPanic() {
                boolean shouldPanic = prefs().getBoolean(crashPanicKey, false);
                prefs().put(crashPanicKey, false);
                return shouldPanic;
            }
        }

        public static class AppUpgrade {
            /**
             * Set by updateGameOption and read by AppUpgradeInit at startup; holds only the latest
             * in-memory value and is lost on restart.
             */
            public static GameSDKOption.UpgradeConfig mAppUpgradeConfig;
        }
    }
}
