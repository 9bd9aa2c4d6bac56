/*
 * Each method builds a fresh parameter map and passes it to PageStater.onEvent. Only the show
 * event adds "forced", as the text "true" or "false".
 */
package com.ss.union.game.sdk.core.upgrade.tracker;

import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

/**
 * Events of the app upgrade dialog, all under one event name; "action" tells them apart.
 */
public class UpgradeTracker {
    private static final String EVENT_NAME = "app_upgrade";

    public static void trackShow(boolean forced) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "show");
        params.put("forced", String.valueOf(forced));
        PageStater.onEvent(EVENT_NAME, params);
    }

    public static void trackCancelClick() {
        trackClick("cancel");
    }

    public static void trackUpdateClick() {
        trackClick("update");
    }

    public static void trackForceUpdateClick() {
        trackClick("force_update");
    }

    /**
     * Shared by the three click events. They differ only in their action string, for example
     * "force_update".
     */
    private static void trackClick(String action) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        PageStater.onEvent(EVENT_NAME, params);
    }
}
