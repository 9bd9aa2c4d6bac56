/*
 * Holds one device's anti-addiction state. parse fills it from a server response and stamps the
 * server time and device id, and AntiAddictionConfig stores and reloads it.
 */
package com.ss.union.game.sdk.core.antiAddiction.bean;

import org.json.JSONObject;

/**
 * 设备防沉迷信息：剩余可玩时长（分钟）与是否处于未成年宵禁时段
 */
public class AntiAddictionInfo {
    // 服务端时间（秒）
    public long serverTime;
    // 设备 did
    public String id;
    public int remainingTime;
    public boolean isInMinorLimit;

    public void parse(JSONObject body, long serverTimestampS, String did) {
        // A null body or a missing "data" object keeps the old minutes and curfew flag, yet
        // serverTime and id are always overwritten. A missing key reads as 0 or false.
        JSONObject data = body == null ? null : body.optJSONObject("data");
        if (data != null) {
            remainingTime = data.optInt("remaining_time");
            isInMinorLimit = data.optBoolean("is_in_minor_limit");
        }
        serverTime = serverTimestampS;
        id = did;
    }
}
