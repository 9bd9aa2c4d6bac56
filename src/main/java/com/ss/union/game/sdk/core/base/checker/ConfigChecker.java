/*
 * Builds a message naming each required config value that is empty, or returns "" when all are
 * set. That string is the check result for IChecker.
 */
package com.ss.union.game.sdk.core.base.checker;

import android.text.TextUtils;

import com.ss.union.game.sdk.core.base.config.ConfigManager;

/**
 * Checks that the host's required config values are set.
 */
public class ConfigChecker extends IChecker {
    @Override
    protected String check() {
        StringBuilder missing = new StringBuilder();
        if (TextUtils.isEmpty(ConfigManager.AppConfig.appChannel())) {
            missing.append("lg_app_channel ");
        }
        if (TextUtils.isEmpty(ConfigManager.AppConfig.appName())) {
            missing.append("lg_app_name ");
        }
        // With both values missing this gives "empty config values, please check: lg_app_channel
        // lg_app_name"; trim drops the trailing space.
        return missing.length() == 0 ? "" : "empty config values, please check: " + missing.toString().trim();
    }
}
