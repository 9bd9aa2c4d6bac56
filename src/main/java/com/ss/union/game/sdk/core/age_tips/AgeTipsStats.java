/*
 * Sends age-tip analytics to PageStater under one shared event name, each as a single-entry map
 * whose key marks the event kind.
 */
package com.ss.union.game.sdk.core.age_tips;

import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

public class AgeTipsStats {
    private static final String EVENT_NAME = "ohayoo_sdk_age";

    /**
     * The key marks the event kind and the app name is its value.
     */
    public static void reportRequest(String appName) {
        Map<String, String> map = new HashMap<>();
        map.put("age_request", appName);
        sendEvent(map);
    }

    private static void sendEvent(Map<String, String> params) {
        PageStater.onEvent(EVENT_NAME, params);
    }

    /**
     * The value is a label such as "eight_show", chosen by AgeTipsImageView from the rating.
     */
    public static void reportShow(String age_show) {
        Map<String, String> map = new HashMap<>();
        map.put("age_show", age_show);
        sendEvent(map);
    }

    public static void reportClick(String age_click) {
        Map<String, String> map = new HashMap<>();
        map.put("age_click", age_click);
        sendEvent(map);
    }
}
