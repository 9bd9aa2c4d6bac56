/*
 * Startup step that initializes crash monitoring with app IDs, the SDK version and the channel,
 * then finishes synchronously so the flow moves on. Common SDK parameters are copied into the
 * environment map. When running inside the virtual app environment, the map is tagged and the
 * reported channel switches to vapp.
 */
package com.ss.union.game.sdk.core.base.init.startup;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.crash.CrashMonitor;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.constant.SDKVersion;
import com.ss.union.game.sdk.core.base.utils.DanJuanUtils;
import com.ss.union.game.sdk.core.base.utils.LGSDKParam;

import java.util.HashMap;
import java.util.Map;

public class ApmInit extends FlowItem {
    @Override
    public void doIt() {
        String realChannel = ConfigManager.AppConfig.appChannel();
        String channel = realChannel;
        Map<String, String> subCloudEnvParam = new HashMap<>();
        // Copying the common parameters is best effort: any failure is swallowed, so crash
        // monitoring is still initialized, just with fewer parameters.
        try {
            Map<String, String> commonParam = LGSDKParam.commonParam();
            if (commonParam != null && commonParam.size() > 0) {
                for (Map.Entry<String, String> entry : commonParam.entrySet()) {
                    if (entry != null) {
                        subCloudEnvParam.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (Throwable ignore) {
        }
        // The real channel is kept under GameRealChannel, so reports still carry it after channel
        // is replaced with vapp.
        if (DanJuanUtils.isRunningDanJuanVirtual()) {
            subCloudEnvParam.put("GameEnv", "vapp");
            subCloudEnvParam.put("GameRealChannel", realChannel);
            channel = "vapp";
        }
        CrashMonitor.init(GlobalApplicationUtils.getContext(),
                AppIdManager.apmAppID(),
                AppIdManager.sdkAid(),
                SDKVersion.LG_SDK_VERSION_CODE,
                "1.4.6.2",
                channel,
                subCloudEnvParam);
        finish();
    }

    @Override
    public String toString() {
        return "ApmInit";
    }
}
