/*
 * Each endpoint is built once by passing its path to LGUris.path. Each nested class initialises on
 * first use and fixes its addresses for the rest of the process. A change to what LGUris.path
 * returns after that does not reach addresses already built.
 */
package com.ss.union.game.sdk.core.base.constant;

/**
 * Addresses of the SDK server's endpoints, on the domain that LGUris picks.
 */
public class CoreUrls {
    public static final String URL_CONFIG = LGUris.path("/game_sdk/light_game/config");

    public static class Privacy {
        public static final String URL_PRIVACY_POLICY_CONFIG = LGUris.path("/game_sdk/light_game/privacy_config");
    }

    public static class DeviceInfo {
        public static final String URL_POST_CLOSE_DEVICE_INFO = LGUris.path("/game_sdk/light_game/device/close");
        public static final String URL_POST_QUERY_DEVICE_INFO = LGUris.path("/game_sdk/light_game/device/query");
    }

    public static class RealName {
        public static final String URL_GET_ANTI_ADDICTION_INFO = LGUris.path("/game_sdk/light_game/anti_addiction/info");
        public static final String URL_IDENTIFY_VALIDATE = LGUris.path("/game_sdk/light_game/identify/validate");
        public static final String URL_CHECK_DEVICE_REAL_NAME = LGUris.path("/game_sdk/light_game/device/real_name/check");
        public static final String URL_DEVICE_REAL_NAME = LGUris.path("/game_sdk/light_game/device/real_name");
    }
}
