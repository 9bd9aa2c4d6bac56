/*
 * Sends the anti-addiction window's analytics events through PageStater.V1: a window show, a
 * confirm click and the time-up notice. Each event is given as a name, a content label, a type and
 * a value.
 */
package com.ss.union.game.sdk.core.antiAddiction.report;

import com.ss.union.game.sdk.core.antiAddiction.fragment.AntiAddictionFragment;
import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

public class AntiAddictionReporter {

    /**
     * 防沉迷窗口弹出
     */
    private static final String windowShow = "window_show";
    /**
     * 防沉迷窗口关闭或不关闭
     */
    private static final String windowCloseOrNot = "window_close_or_not";


    /**
     * 按钮点击
     */
    private static final String clickButton = "click_button";


    /**
     * 防沉迷窗口
     */
    private static final String antiAddictionWindow = "anti_addiction_window";

    /**
     * 点击确定防沉迷窗口
     */
    private static final String clickConfirmAntiAddictionWindow = "click_confirm_anti_addiction_window";


    private static final String informCpAntiAddiction = "inform_cp_anti_addiction";

    private static final String informTimeUp = "inform_time_up";

    private static final String informCp = "inform_cp";

    private static Map<Integer, Integer> typeMap = new HashMap<>();

    static {
        typeMap.put(AntiAddictionFragment.KEY_TYPE_22_POINT_REAL_NAME_TEENAGER, 1);
    }

    /**
     * 事件： window_show
     * 场景：防沉迷窗口
     */
    public static void reportWindowShow() {
        reportEvent(windowShow, antiAddictionWindow, "", 1);
    }

    /**
     * 事件： click_button
     * 场景：防沉迷弹窗窗口
     * 标签 click_confirm_anti_addiction_window  点击确认防沉迷窗口的按钮
     */
    public static void reportConfirmClick() {
        reportEvent(clickButton, clickConfirmAntiAddictionWindow, "", 1);
    }

    /**
     * 事件event 事件的内容 事件类型type 事件value
     */
    private static void reportEvent(String event, String content, String type, long value) {
        // Every event passes a fixed 0 as the fourth onEvent argument, so callers choose only the
        // name, content, type and value.
        PageStater.V1.onEvent(event, content, type, 0, value);
    }

    /**
     * inform_cp:
     * 场景：防沉迷窗口
     * 标签：inform_cp_anti_addiction
     */
    public static void reportInformCp() {
        // Unlike the other two events, this one carries a type, inform_time_up, and the value 0;
        // it is sent when the base countdown ends in the foreground.
        reportEvent(informCp, informCpAntiAddiction, informTimeUp, 0);
    }


}
