/*
 * Builds server URLs for the SDK by choosing one of four hosts, and reports which environment that
 * host belongs to. getCurrentDomain picks the host from currentEnv, or from the debug flag of
 * ConfigManager.AppConfig when currentEnv is null, so ConfigManager.init should have run before
 * URLs are built. path and getServerEnv both go through getCurrentDomain, while onlineHost always
 * uses the production host.
 */
package com.ss.union.game.sdk.core.base.constant;

import android.text.TextUtils;

import com.ss.union.game.sdk.core.base.config.ConfigManager;

/**
 * SDK 服务端域名相关常量
 */
public final class LGUris {
    private static DomainEnv currentEnv;


    // 预览环境域名
    public static final String API_HOST_PREVIEW_OHAYOO = "preview.test-host.example";

    private static final String BOE_DOMAIN = "staging.test-host.example";
    private static final String SANDBOX_DOMAIN = "sandbox.sdk-host.example";
    private static final String ONLINE_DOMAIN = "sdk-host.example";

    private static final String HTTPS_PREFIX = "https://";
    private static final String HTTP_PREFIX = "http://";

    public static String getCurrentDomain() {
        // 未指定环境时，调试模式使用 sandbox 域名
        if (currentEnv == null) {
            // Example: with lg_debug_switch true this returns the sandbox host, otherwise the
            // online host.
            return ConfigManager.AppConfig.isDebug() ? SANDBOX_DOMAIN : ONLINE_DOMAIN;
        }
        switch (currentEnv) {
            case SEND_BOX:
                return SANDBOX_DOMAIN;
            case BOE:
                return BOE_DOMAIN;
            case PREVIEW_ONLINE:
                return API_HOST_PREVIEW_OHAYOO;
            case ONLINE:
            default:
                return ONLINE_DOMAIN;
        }
    }


    /**
     * Maps the current host back to a label; a host matching none of the constants is returned as
     * is, and an empty one gives "unknown".
     */
    public static String getServerEnv () {
        String currentDomain = getCurrentDomain();
        String serverEnv = "unknown";
        if (!TextUtils.isEmpty(currentDomain)) {
            serverEnv = currentDomain;
            if (BOE_DOMAIN.equals(currentDomain)) {
                serverEnv = "BOE";
            } else if (SANDBOX_DOMAIN.equals(currentDomain)) {
                serverEnv = "SANDBOX";
            } else if (API_HOST_PREVIEW_OHAYOO.equals(currentDomain)) {
                serverEnv = "PREVIEW";
            } else if (ONLINE_DOMAIN.equals(currentDomain)) {
                serverEnv = "RELEASE";
            }
        }
        return serverEnv;
    }

    public static String onlineHost() {
        return LGUris.HTTPS_PREFIX + LGUris.ONLINE_DOMAIN;
    }

    /**
     * The suffix is appended with no separator, so it must begin with a slash to form a valid
     * path.
     */
    public static String path(String restOfThePath) {
        return HTTPS_PREFIX + getCurrentDomain() + restOfThePath;
    }

    private enum DomainEnv {
        ONLINE,// 正式域名
        PREVIEW_ONLINE,
        BOE,// BOE 测试环境
        SEND_BOX,// sandbox 测试环境
    }
}
