/*
 * The SDK's interface to the analytics library. init starts it with app id and channel, and the
 * getters return the ids it assigns. onEventV3 sends an event with either string or JSON extras.
 * Each register call has an unRegister partner for the AB config, id and oaid listeners. The two
 * update methods pass adult status, and updateUserInfo also passes the user's open id and token.
 */
package com.ss.union.game.sdk.core.applog;

import android.content.Context;

import org.json.JSONObject;

/**
 * The SDK's view of the analytics library: ids, events, listeners and header info.
 */
public interface AppLogService {
    String getDid();

    String getIid();

    String getUserID();

    String getVersion();

    void init(Context context, String appId, String channel, boolean enablePlay);

    void onEventV3(String eventName, String extra);

    void onEventV3(String eventName, JSONObject extraJson);

    void registerAbConfigGetListener(AppLogAbConfigGetListener listener);

    void registerIdUpdateListener(AppLogIdUpdateListener listener);

    void registerOaidListener(AppLogOaidListener listener);

    void unRegisterAbConfigGetListener(AppLogAbConfigGetListener listener);

    void unRegisterIdUpdateListener(AppLogIdUpdateListener listener);

    void unRegisterOaidListener(AppLogOaidListener listener);

    void updateDeviceAdultInfo(boolean isAdult, String localAppId);

    void updateUserInfo(String openId, String accessToken, boolean isAdult, String localAppId);
}
