/*
 * Sends logoff analytics events under one event name, each tagged as a guest logoff: one when a
 * request starts, carrying the package name, and one with its success or failure result.
 */
package com.ss.union.game.sdk.core.deviceInfo.logoff;

import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

public class LogoffEventReporter {

    private static final String LOGOFF_EVENT = "ohayoo_sdk_logoff";

    public static void reportLogoffRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("logoff_request", DeviceUtils.getAppPackageName());
        map.put("logoff_type", "guest_logoff");
        PageStater.onEvent(LOGOFF_EVENT, map);
    }

    /**
     * Shared by the success and failure reporters, which differ only in the result string.
     */
    private static void reportLogoffResult(String result) {
        Map<String, String> map = new HashMap<>();
        map.put("logoff_result", result);
        map.put("logoff_type", "guest_logoff");
        PageStater.onEvent(LOGOFF_EVENT, map);
    }

    /**
     * 注销成功
     */
    public static void reportLogoffSuccess() {
        reportLogoffResult("logoff_success");
    }

    /**
     * 注销失败
     */
    public static void reportLogoffFailure() {
        reportLogoffResult("logoff_fail");
    }

}
