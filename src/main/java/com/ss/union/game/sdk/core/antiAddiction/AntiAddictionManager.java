/*
 * Lazily creates one shared manager that holds a device-level anti-addiction strategy, and starts
 * that strategy only when the login configuration reports the no-user-login mode; in every other
 * mode antiAddictionStart does nothing.
 */
package com.ss.union.game.sdk.core.antiAddiction;

import com.ss.union.game.sdk.core.antiAddiction.device.DeviceAntiAddictionStrategy;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

public class AntiAddictionManager {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AntiAddictionManager instance;

    public static AntiAddictionManager getInstance() {
        if (instance == null) {
            synchronized (AntiAddictionManager.class) {
                if (instance == null) {
                    instance = new AntiAddictionManager();
                }
            }
        }
        return instance;
    }

    private DeviceAntiAddictionStrategy deviceStrategy;

    private AntiAddictionManager() {
        deviceStrategy = new DeviceAntiAddictionStrategy();
    }

    public void antiAddictionStart() {
        if (ConfigManager.LoginConfig.isNoUserLogin()) {
            deviceStrategy.antiAddictionStart();
        }
    }

}
