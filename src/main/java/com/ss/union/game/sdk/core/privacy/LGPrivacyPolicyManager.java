/*
 * Static helpers that open the user agreement, privacy policy and identity verification pages,
 * plus an in-memory flag for whether the privacy box was ticked before login. Each open method
 * first passes a shared one-second click guard. It then takes either the built-in URL from
 * ProtocolUrls, when the app config marks this as the game platform SDK, or the URL saved earlier
 * under the lg_init_config preferences. An empty or missing URL shows the no-network toast.
 * Otherwise the page opens in BrowserNoJsFragment, pushed into the given fragment's navigation or
 * shown on its own when the fragment is null.
 */
package com.ss.union.game.sdk.core.privacy;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.browser.BrowserNoJsFragment;

public class LGPrivacyPolicyManager {
    /**
     * Time of the last click that passed the guard; blocked clicks do not update it.
     */
    private static long lastClickTime;
    // 是否在登录前勾选过协议
    private static boolean loginPrivacyChecked;
    private static final String PREFS_NAME = "lg_init_config";
    private static final String KEY_USER_PROTOCOL_URL = "lg_key_user_protocol_url";
    private static final String KEY_PRIVACY_PROTOCOL_URL = "lg_key_privacy_protocol_url";
    private static final String KEY_IDENTIFY_PROTOCOL_URL = "lg_key_identify_protocol_url";


    // 防止重复点击的间隔
    private static final int CLICK_INTERVAL_MS = 1000;
    /**
     * Example: after an accepted click at 5000 ms, a click at 5600 ms is blocked, and one at 6000
     * ms passes and becomes the new reference. All three open methods share this guard, so opening
     * one page also blocks the others for a second.
     */
    private static boolean isWithinClickInterval() {
        if (System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }

    public static String getServerIdentifyProtocolUrl() {
        // Gives null when nothing has been saved under this key.
        return SPUtils.getInstance(PREFS_NAME).getString(KEY_IDENTIFY_PROTOCOL_URL, null);
    }

    public static String getServerPrivacyProtocolUrl() {
        return SPUtils.getInstance(PREFS_NAME).getString(KEY_PRIVACY_PROTOCOL_URL, null);
    }

    public static String getServerUserProtocolUrl() {
        return SPUtils.getInstance(PREFS_NAME).getString(KEY_USER_PROTOCOL_URL, null);
    }

    public static boolean isLoginPrivacyChecked() {
        return loginPrivacyChecked;
    }

    public static void openIdentifyProtocol(BaseFragment<?, ?> fragment) {
        if (isWithinClickInterval()) {
            return;
        }
        String identifyUrl;
        // Platform SDK builds ignore the saved server URL and use the built-in one.
        if (ConfigManager.AppConfig.isGamePlatformSdk()) {
            identifyUrl = ProtocolUrls.getIdentifyUrl();
        } else {
            identifyUrl = getServerIdentifyProtocolUrl();
        }
        // TextUtils.isEmpty covers both null and the empty string, so a server URL that was never
        // saved ends up here.
        if (TextUtils.isEmpty(identifyUrl)) {
            ToastUtils.getInstance().toast(ResourceUtils.getString("lg_no_net_work_tips"));
        } else {
            // With a host fragment the browser page is pushed into its navigation; without one it
            // is shown standalone.
            if (fragment != null) {
                BrowserNoJsFragment browserFragment = BrowserNoJsFragment.newInstance(identifyUrl);
                fragment.navigation(browserFragment);
            } else {
                BrowserNoJsFragment.show(identifyUrl);
            }

        }
    }

    /**
     * Same flow as openIdentifyProtocol, using the privacy policy URL.
     */
    public static void openPrivacyProtocol(BaseFragment<?, ?> fragment) {
        if (isWithinClickInterval()) {
            return;
        }
        String privacyUrl;
        if (ConfigManager.AppConfig.isGamePlatformSdk()) {
            privacyUrl = ProtocolUrls.getPrivacyUrl();
        } else {
            privacyUrl = getServerPrivacyProtocolUrl();
        }
        if (TextUtils.isEmpty(privacyUrl)) {
            ToastUtils.getInstance().toast(ResourceUtils.getString("lg_no_net_work_tips"));
        } else {
            if (fragment != null) {
                BrowserNoJsFragment browserFragment = BrowserNoJsFragment.newInstance(privacyUrl);
                fragment.navigation(browserFragment);
            } else {
                BrowserNoJsFragment.show(privacyUrl);
            }
        }

    }

    /**
     * Same flow as openIdentifyProtocol, using the user agreement URL.
     */
    public static void openUserProtocol(BaseFragment<?, ?> fragment) {
        if (isWithinClickInterval()) {
            return;
        }
        String userUrl;
        if (ConfigManager.AppConfig.isGamePlatformSdk()) {
            userUrl = ProtocolUrls.getUserUrl();
        } else {
            userUrl = getServerUserProtocolUrl();
        }
        if (TextUtils.isEmpty(userUrl)) {
            ToastUtils.getInstance().toast(ResourceUtils.getString("lg_no_net_work_tips"));
        } else {
            if (fragment != null) {
                BrowserNoJsFragment browserFragment = BrowserNoJsFragment.newInstance(userUrl);
                fragment.navigation(browserFragment);
            } else {
                BrowserNoJsFragment.show(userUrl);
            }
        }
    }

    /**
     * Stores the URL that openIdentifyProtocol reads outside platform SDK builds.
     */
    public static void saveServerIdentifyProtocolUrl(String url) {
        SPUtils.getInstance(PREFS_NAME).put(KEY_IDENTIFY_PROTOCOL_URL, url);
    }

    public static void saveServerPrivacyProtocolUrl(String url) {
        SPUtils.getInstance(PREFS_NAME).put(KEY_PRIVACY_PROTOCOL_URL, url);
    }

    public static void saveServerUserProtocolUrl(String url) {
        SPUtils.getInstance(PREFS_NAME).put(KEY_USER_PROTOCOL_URL, url);
    }

    /**
     * Held only in a static field and never persisted, so a new process starts with false.
     */
    public static void setLoginPrivacyChecked(boolean loginPrivacyChecked) {
        LGPrivacyPolicyManager.loginPrivacyChecked = loginPrivacyChecked;
    }

    /** 协议文案本地填充 */
    private static final class ProtocolUrls {
        private static final String PRIVACY_URL = "https://api.gameplatform.example/magic/eco/runtime/release/61694822cf6a36032da01076?appType=gameplatform";
        private static final String USER_URL = "https://api.gameplatform.example/magic/eco/runtime/release/6169494b22b44403b7907d8b?appType=gameplatform";
        private static final String IDENTIFY_URL =   "https://cdn.gameplatform.example/obj/protocol-draft/gameplatform/certification.html";

        /**
         * Fills the template's placeholders in this order: app name, company name, privacy update
         * time, valid time, then company register address. The template has to expect its
         * arguments in that order.
         */
        private static String formatProtocolText(String protocol) {
            String appName = ConfigManager.AppConfig.appName();
            String appCompanyName = ConfigManager.AppConfig.appCompanyName();
            String appCompanyRegisterAddress = ConfigManager.AppConfig.appCompanyRegisterAddress();
            String updateTime = ConfigManager.AppConfig.appPrivacyUpdateTime();
            String validTime = ConfigManager.AppConfig.appPrivacyValidTime();
            return String.format(protocol, appName, appCompanyName, updateTime, validTime, appCompanyRegisterAddress);
        }

        private static String getPrivacyUrl() {
            return PRIVACY_URL;
        }

        private static String getUserUrl() {
            return USER_URL;
        }

        private static String getIdentifyUrl() {
            return IDENTIFY_URL;
        }
    }
}
