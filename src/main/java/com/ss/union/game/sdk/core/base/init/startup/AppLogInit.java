package com.ss.union.game.sdk.core.base.init.startup;

import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.init.SdkInitializer;

/**
 * Startup step that starts AppLog and waits for the device and install ids. Its listener is
 * registered after SdkInitializer's own, so the headers and net params are set when it finishes.
 */
public class AppLogInit extends FlowItem {
    @Override
    public void doIt() {
        SdkInitializer.initSdk();
        // Registered after initSdk, so SdkInitializer's own listener runs first.
        AppLogManager.getInstance().registerIdUpdateListener(new AppLogIdUpdateListener() {
            @Override
            public void onIdChanged(String did, String iid) {
                // The ids are not used here. The step only needs to know that they arrived.
                finish();
            }
        });
    }
}
