package com.ss.union.game.sdk.core.upgrade.helper;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

public class AppUpgradeHelper {
    /**
     * Called by the init flow right before the upgrade dialog shows.
     */
    public static void onShowUpgradeTip() {
        LogUtils.log("AppUpgradeHelper", "show upgrade tip");
    }
}
