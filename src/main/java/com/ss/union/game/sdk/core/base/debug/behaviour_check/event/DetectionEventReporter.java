/*
 * Sends detection-tool analytics through PageStater.onEvent, always under one event name. Each
 * method builds a fresh map whose first key names the action (window shown, error detail, error
 * not found, error list shown, guide link click, log export) and whose value is the app package
 * name. Error type, business and code are added where the action concerns an error, and the
 * message too for the not-found case.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.event;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

public class DetectionEventReporter {
    /**
     * Every method sends under this one name, so actions are told apart only by which detection_*
     * key the map holds.
     */
    private static final String EVENT_NAME = "v_sdk_detectiontool";

    /**
     * 上报检测窗口弹出事件
     */
    public static void reportWindowShow() {
        Map<String, String> params = new HashMap<>();
        // The package name is read at send time from the global context, which must already be
        // set.
        params.put("detection_window_show", GlobalApplicationUtils.getContext().getPackageName());
        PageStater.onEvent(EVENT_NAME, params);
    }

    /**
     * 上报详情点击事件
     */
    public static void reportErrorDetail(String type, String business, String errorCode) {
        // A new map per call means no parameters carry over from one event to the next.
        Map<String, String> params = new HashMap<>();
        params.put("detection_err_detail_show", GlobalApplicationUtils.getContext().getPackageName());
        // Arguments are not checked, so a null type, business or code goes into the map as null.
        params.put("detection_err_type", type);
        params.put("detection_err_business", business);
        params.put("detection_err_code", errorCode);
        PageStater.onEvent(EVENT_NAME, params);
    }

    /**
     * 上报未收录事件
     */
    public static void reportErrorNotFound(String type, String business, String errorCode, String errorMsg) {
        Map<String, String> params = new HashMap<>();
        // Same fields as the detail event, plus errorMsg, which carries the raw message that had
        // no matching entry.
        params.put("detection_err_not_found", GlobalApplicationUtils.getContext().getPackageName());
        params.put("detection_err_type", type);
        params.put("detection_err_business", business);
        params.put("detection_err_code", errorCode);
        params.put("detection_err_msg", errorMsg);
        PageStater.onEvent(EVENT_NAME, params);
    }

    /**
     * 上报报错列表展示事件
     */
    public static void reportErrorListShow() {
        Map<String, String> params = new HashMap<>();
        params.put("detection_err_list_show", GlobalApplicationUtils.getContext().getPackageName());
        PageStater.onEvent(EVENT_NAME, params);
    }

    /**
     * 上报帮助文档点击事件
     */
    public static void reportGuideUrlClick(String type, String business, String errorCode) {
        Map<String, String> params = new HashMap<>();
        // Carries the same error fields as the detail event, so a guide click can be matched to
        // the error it came from.
        params.put("detection_guide_url_click", GlobalApplicationUtils.getContext().getPackageName());
        params.put("detection_err_type", type);
        params.put("detection_err_business", business);
        params.put("detection_err_code", errorCode);
        PageStater.onEvent(EVENT_NAME, params);
    }

    /**
     * 上报导出日志事件
     */
    public static void reportExportLog() {
        Map<String, String> params = new HashMap<>();
        // This carries only the package name and no detail about the exported log.
        params.put("detection_export_log", GlobalApplicationUtils.getContext().getPackageName());
        PageStater.onEvent(EVENT_NAME, params);
    }
}
