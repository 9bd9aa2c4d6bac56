/*
 * Maps AntiAddictionInfo onto four keys in a single preference store. update writes every field,
 * and info reads them all back with defaults. triggerAnti rewrites only the remaining minutes, so
 * a later info call sees zero while the stored server time, id and curfew flag stay as they were.
 */
package com.ss.union.game.sdk.core.antiAddiction.config;

import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.antiAddiction.bean.AntiAddictionInfo;

/**
 * Keeps the last anti-addiction info in the "lg_anti_addiction" preferences, so a network error
 * falls back to it.
 */
public class AntiAddictionConfig {

    private static SPUtils prefs() {
        return SPUtils.getInstance("lg_anti_addiction");
    }

    public static class Device {
        /**
         * These key names are what sits on the device; renaming one leaves values already saved
         * unreadable.
         */
        private static final String serverTimeKey = "sp_key_device_server_time";
        private static final String idKey = "sp_key_device_id";
        private static final String remainingTimeKey = "sp_key_device_remaining_time";
        private static final String minorLimitKey = "sp_key_device_is_in_minor_limit";

        /**
         * Never null: a device with nothing stored gets zero minutes and no curfew.
         */
        public static AntiAddictionInfo info() {
            AntiAddictionInfo info = new AntiAddictionInfo();
            info.serverTime = prefs().getLong(serverTimeKey, 0);
            info.id = prefs().getString(idKey, "");
            info.remainingTime = prefs().getInt(remainingTimeKey, 0);
            info.isInMinorLimit = prefs().getBoolean(minorLimitKey, false);
            return info;
        }

        /**
         * info must not be null; each field is written with its own put, in the same order info
         * reads them.
         */
        public static void update(AntiAddictionInfo info) {
            prefs().put(serverTimeKey, info.serverTime);
            prefs().put(idKey, info.id);
            prefs().put(remainingTimeKey, info.remainingTime);
            prefs().put(minorLimitKey, info.isInMinorLimit);
        }

        /**
         * 剩余可玩分钟数，0 表示已用完
         */
        public static int remainTime() {
            // Stored negatives are clamped: -5 reads as 0, while 30 stays 30.
            return Math.max(0, info().remainingTime);
        }

        /**
         * 倒计时结束：剩余时长记为 0
         */
        public static void triggerAnti() {
            // Only the minutes change; serverTime, id and the minor-limit flag are left as stored.
            prefs().put(remainingTimeKey, 0);
        }
    }
}
