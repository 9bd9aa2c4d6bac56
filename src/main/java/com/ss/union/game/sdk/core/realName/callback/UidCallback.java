/*
 * Keeps the AppLog manager and the event header store in step on identity and adult status. The
 * user sync passes the openId, token and adult flag with the app id to AppLog, and the openId,
 * account type and adult flag to the headers. The device sync passes only the adult flag, and both
 * notifyAdult and onRealNameSuccess use it.
 */
package com.ss.union.game.sdk.core.realName.callback;

import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.event.EventJSONHeaders;

/**
 * 把用户与成年状态同步给 AppLog 和事件公共头
 */
public class UidCallback {

    public static void syncUser(User user) {
        AppLogManager.getInstance().updateUserInfo(user.openId, user.token, user.isAdult, AppIdManager.lgAppID());
        // The headers get the account type and not the token, unlike the AppLog call above.
        EventJSONHeaders.getInstance().updateUserInfo(user.openId, user.accountType, user.isAdult);
    }

    public static void syncDeviceAdult(boolean isAdult) {
        AppLogManager.getInstance().updateDeviceAdultInfo(isAdult, AppIdManager.lgAppID());
        EventJSONHeaders.getInstance().updateDeviceAdultInfo(isAdult);
    }

    /**
     * 服务端查询到设备成年状态
     */
    public static void notifyAdult(boolean isAdult) {
        syncDeviceAdult(isAdult);
    }

    /**
     * 设备实名认证成功
     */
    public static void onRealNameSuccess(boolean isAdult) {
        syncDeviceAdult(isAdult);
    }
}
