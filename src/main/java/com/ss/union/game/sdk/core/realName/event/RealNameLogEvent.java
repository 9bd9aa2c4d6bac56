/*
 * Builds and sends the real-name verification analytics events through PageStater. Show, click and
 * result events go as a single-entry map under the ohayoo_sdk_realname event type.
 * Window-closability and window-close events go through PageStater.V1 with a numeric value.
 * Callers use the public static methods, and the private helpers only shape the payload. codeMap,
 * filled once in the static block, turns a RealNameFragment window type into the number reported
 * when that window is closed.
 */
package com.ss.union.game.sdk.core.realName.event;

import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.base.init.config.GameOptionConfig;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * description: 实名认证埋点
 */

public class RealNameLogEvent {
    // 实名认证埋点的事件类型与参数名
    public static final String REAL_NAME_EVENT_TYPE_VALUE = "ohayoo_sdk_realname";
    public static final String REAL_NAME_EVENT_KEY_SHOW = "realname_show";
    public static final String REAL_NAME_EVENT_KEY_RESULT = "realname_result";
    // 显示
    // 被动登录
    public static final String REAL_NAME_EVENT_VALUE_LOGIN_BEIDONG = "realname_login_beidong";
    // 主动登录
    public static final String REAL_NAME_EVENT_VALUE_LOGIN_ZHUDONG = "realname_login_zhudong";
    public static final String REAL_NAME_EVENT_VALUE_CHOSE_BEIDONG = "realname_chose_beidong";
    public static final String REAL_NAME_EVENT_VALUE_CHOSE_ZHUDONG = "realname_chose_zhudong";
    // 弹窗曝光 - 被动
    public static final String REAL_NAME_EVENT_VALUE_WINDOW_BEIDONG = "realname_window_beidong";
    // 弹窗曝光 - 主动
    public static final String REAL_NAME_EVENT_VALUE_WINDOW_ZHUDONG = "realname_window_zhudong";
    // 未成年窗口
    public static final String REAL_NAME_EVENT_VALUE_MINOR_WNDOW = "minor_window";
    // 成年窗口
    public static final String REAL_NAME_EVENT_VALUE_ADULT_WINDOW = "adult_window";
    // 结果
    // 成功
    public static final String REAL_NAME_EVENT_VALUE_SUCCESS_ADULT = "realname_success_adult";
    public static final String REAL_NAME_EVENT_VALUE_SUCCESS_MINOR = "realname_success_minor";
    // 失败
    public static final String REAL_NAME_EVENT_VALUE_FAIL = "realname_fail";

    private static final String windowCloseOrNotKey = "window_close_or_not";
    private static final String clickButtonKey = "click_button";
    private static final String realNameWindowCloseKey = "real_name_window_close_or_not";
    private static final String clickCloseWindowKey = "click_close_real_name_window";

    // 关闭弹窗的状态码 -> 上报值
    private static Map<Integer, Integer> codeMap = new HashMap<>();

    static {
        // Maps each RealNameFragment window type to its report code from 1 to 8; the three
        // teenager-related types all share code 6.
        codeMap.put(RealNameFragment.TYPE_DEVICE_REAL_NAME_AFTER_INIT, 1);
        codeMap.put(RealNameFragment.TYPE_ACCOUNT_REAL_NAME_ALTER_LOGIN, 2);
        codeMap.put(RealNameFragment.TYPE_AFTER_GUEST_LOGIN, 3);
        codeMap.put(RealNameFragment.TYPE_CREATE_GUEST_FAIL, 4);
        codeMap.put(RealNameFragment.KEY_TYPE_VISITOR_TIME_LIMITED, 5);
        codeMap.put(RealNameFragment.TYPE_TEENAGER_ANTI_ADDI, 6);
        codeMap.put(RealNameFragment.KEY_TYPE_22_POINT_REAL_NAME_TEENAGER, 6);
        codeMap.put(RealNameFragment.KEY_TYPE_22_POINT_UN_REAL_NAME_TEENAGER, 6);
        codeMap.put(RealNameFragment.KEY_TYPE_REAL_NAME_INVOKE_OUTER, 7);
        codeMap.put(RealNameFragment.KEY_TYPE_FROM_PAY, 8);
    }

    private static void sendShowEvent(String value) {
        Map<String, String> data = new HashMap<>();
        data.put(REAL_NAME_EVENT_KEY_SHOW, value);
        PageStater.onEvent(REAL_NAME_EVENT_TYPE_VALUE, data);
    }

    /**
     * Click events reuse the event type of show events but put the value under the realname_click
     * key, so one event type carries show, click and result payloads.
     */
    private static void sendClickEvent(String value) {
        Map<String, String> data = new HashMap<>();
        data.put("realname_click", value);
        PageStater.onEvent(REAL_NAME_EVENT_TYPE_VALUE, data);
    }

    /**
     * The four-argument form fixes guide at 0 and passes the value as the duration.
     */
    private static void sendEvent(String type, String where, String clickWhat, long value) {
        PageStater.V1.onEvent(type, where, clickWhat, 0, value);
    }

    private static void sendEvent(String type, String where, String clickWhat, int guide, long duration) {
        PageStater.V1.onEvent(type, where, clickWhat, guide, duration);
    }

    public static void reportShow(String name) {
        sendShowEvent(name);
    }

    /**
     * 设备实名认证弹窗展示（被动）
     */
    public static void deviceRealNameWindowShowBeiDong() {
        reportShow(REAL_NAME_EVENT_VALUE_WINDOW_BEIDONG);
    }

    /**
     * 帐号实名认证弹窗展示（被动），非游客
     */
    public static void accountNonGuestRealNameWindowShowBeiDong() {
        sendShowEvent("realname_window_login_nontourist");
    }

    /**
     * 帐号实名认证弹窗展示（被动），游客
     */
    public static void accountGuestRealNameWindowShowBeiDong() {
        sendShowEvent("realname_window_login_tourist");
    }

    public static void reportRealNameSuccess(boolean isAdult) {
        // Only the adult flag chooses the value; for example, false sends realname_success_minor
        // under the realname_result key.
        String result = isAdult ? REAL_NAME_EVENT_VALUE_SUCCESS_ADULT : REAL_NAME_EVENT_VALUE_SUCCESS_MINOR;
        Map<String, String> data = new HashMap<>();
        data.put(REAL_NAME_EVENT_KEY_RESULT, result);
        PageStater.onEvent(REAL_NAME_EVENT_TYPE_VALUE, data);
    }

    public static void reportRealNameFail(String code) {
        // The code is appended to the fail value, so code 12 gives realname_fail_12; a null code
        // gives realname_fail_null through string concatenation.
        String data = REAL_NAME_EVENT_VALUE_FAIL + "_" + code;
        Map<String, String> map = new HashMap<>();
        map.put(REAL_NAME_EVENT_KEY_RESULT, data);
        PageStater.onEvent(REAL_NAME_EVENT_TYPE_VALUE, map);
    }

    public static void realNameWindowNameInputClick() {
        sendClickEvent("realname_name_input");
    }

    public static void realNameWindowIDNumberInputClick() {
        sendClickEvent("realname_ID_number_input");
    }

    public static void realNameWindowSubmitClick() {
        sendClickEvent("realname_submit");
    }

    public static void onWindowCloseOrNotConfig() {
        // Any mode other than no-user login counts as an account login, and that decides whether
        // the account or the device anti-addiction config says the window can be closed.
        boolean isAccount = !ConfigManager.LoginConfig.isNoUserLogin();
        boolean closeOrNot;
        if (isAccount) {
            closeOrNot = GameOptionConfig.GameOption.AntiAddiction.Account.isRealNameWindowCanClose();
        } else {
            closeOrNot = GameOptionConfig.GameOption.AntiAddiction.Device.isRealNameWindowCanClose();
        }

        String where = windowCloseOrNotKey;
        String type = realNameWindowCloseKey;
        String clickWhat;
        if (closeOrNot) {
            clickWhat = "close";
        } else {
            clickWhat = "cannot_close";
        }
        // The value encodes the login mode: 2 for an account login and 1 for a device login. For
        // example, an account login with a closable window sends clickWhat close with value 2.
        long value;
        if (isAccount) {
            value = 2L;
        } else {
            value = 1L;
        }

        // windowCloseOrNotKey goes into the first parameter and realNameWindowCloseKey into the
        // second, through the four-argument overload, so guide is 0.
        sendEvent(where, type, clickWhat, value);
    }

    public static void closeRealNameWindow(int status) {
        // status must be a key of codeMap, because get returns null for any other value and
        // unboxing that null into int throws a NullPointerException. For example, a teenager
        // anti-addiction window reports 6.
        int value = codeMap.get(status);
        sendEvent(clickButtonKey, clickCloseWindowKey, "", value);
    }

}
