/*
 * Startup step that shows an upgrade dialog from the config GameOptionConfig holds in memory, and
 * keeps the flow waiting until the user responds. With no config or an empty URL it finishes at
 * once.
 */
package com.ss.union.game.sdk.core.base.init.startup;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.base.init.config.GameOptionConfig;
import com.ss.union.game.sdk.core.upgrade.callback.AppUpgradeCallback;
import com.ss.union.game.sdk.core.upgrade.fragment.AppUpgradeFragment;
import com.ss.union.game.sdk.core.upgrade.helper.AppUpgradeHelper;

public class AppUpgradeInit extends FlowItem {

    private void showUpgradeTip(GameSDKOption.UpgradeConfig upgradeConfig) {
        if (upgradeConfig == null || TextUtils.isEmpty(upgradeConfig.url)) {
            finish();
            return;
        }

        // A value of -1 means the tip has never been shown. A non-forced upgrade is shown at most
        // once per calendar day; a forced one is shown every time.
        long lastShowUpgradeTip = SPUtils.getInstance().getLong("key_app_upgrade_tip_time", -1);
        if (!upgradeConfig.forced
                && lastShowUpgradeTip >= 0
                && DateUtils.isToday(lastShowUpgradeTip)) {
            finish();
            return;
        }


        // The time is saved before the dialog opens, so a dialog that is dismissed or interrupted
        // still counts as today's showing.
        SPUtils.getInstance().put("key_app_upgrade_tip_time", System.currentTimeMillis());

        AppUpgradeHelper.onShowUpgradeTip();
        AppUpgradeFragment.showUpgradeDialog(upgradeConfig.upgradeType, upgradeConfig.info,
                upgradeConfig.url,
                upgradeConfig.version,
                upgradeConfig.forced,
                new AppUpgradeCallback() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
    }

    @Override
    public void doIt() {
        showUpgradeTip(GameOptionConfig.GameOption.AppUpgrade.mAppUpgradeConfig);
    }

    @Override
    public String toString() {
        return "AppUpgradeInit";
    }
}
