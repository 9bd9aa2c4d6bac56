package com.ss.union.game.sdk.core.base.checker;

import android.text.TextUtils;

import com.ss.union.game.sdk.core.base.config.AppIdManager;

/**
 * Checks that an app id was loaded from the host's lg_app_id meta-data.
 */
public class AppIdChecker extends IChecker {
    @Override
    protected String check() {
        if (!TextUtils.isEmpty(AppIdManager.lgAppID())) {
            // "" means the check passed; any other text is the error to report.
            return "";
        }
        return "no app id: please check the meta-data 【" + AppIdManager.KEY_LG_APP_ID + "】 in AndroidManifest.xml";
    }
}
