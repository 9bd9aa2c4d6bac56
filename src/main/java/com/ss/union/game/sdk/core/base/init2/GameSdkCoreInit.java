/*
 * Performs a one-time, process-wide SDK startup. init takes the class lock and returns early if
 * startup has already run or the context is null. It then switches to the application context and
 * calls each subsystem's initializer in a fixed sequence. The flag is set only after the last
 * step, so if any step throws, a later call runs the whole sequence again. Both private helpers
 * copy the same common-parameter map, one into the network client and one into the event headers.
 */
package com.ss.union.game.sdk.core.base.init2;

import android.content.Context;

import com.ss.union.game.sdk.common.download.GameDownloadManager;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.FileUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.checker.ConfigChecker;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.LGBehaviourCheck;
import com.ss.union.game.sdk.core.base.event.EventJSONHeaders;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.base.utils.DanJuanUtils;
import com.ss.union.game.sdk.core.base.utils.LGSDKParam;
import com.ss.union.game.sdk.core.base.utils.SDKEngineUtils;
import com.ss.union.game.sdk.core.video.SSVideoManager;
import com.ss.union.game.sdk.core.video.config.SSVideoInitConfig;
import com.ss.union.game.sdk.core.video.util.VideoLogUtils;

import java.util.Map;

public class GameSdkCoreInit {
    /**
     * Read and written only inside the class lock in init; setting it marks that the whole
     * sequence has finished.
     */
    private static volatile boolean initialized;

    /**
     * Initializes the network client, then registers each common parameter on it. A null or empty
     * map adds none, and null entries are skipped.
     */
    private static void initNetwork(Context context) {
        // 初始化网络组件
        CoreNetClient.init(context, AppIdManager.sdkDemoAid());
        Map<String, String> commonMap = LGSDKParam.commonParam();
        if (commonMap != null && commonMap.size() > 0) {
            for (Map.Entry<String, String> entry : commonMap.entrySet()) {
                if (entry != null) {
                    CoreNetClient.commonParam(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Initializes page tracking, then copies the same common parameters into the shared event JSON
     * headers.
     */
    private static void initEventTracking(Context context) {
        // 埋点
        PageStater.init(context, null);
        Map<String, String> commonMap = LGSDKParam.commonParam();
        if (commonMap != null && commonMap.size() > 0) {
            for (Map.Entry<String, String> entry : commonMap.entrySet()) {
                if (entry != null) {
                    EventJSONHeaders.getInstance().update(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public static void init(Context context) {
        synchronized (GameSdkCoreInit.class) {
            if (initialized) {
                return;
            }
            if (context == null) {
                return;
            }
            // Only the application context is passed on, so nothing initialized below keeps a
            // reference to a single Activity.
            context = context.getApplicationContext();
            // 给一个全局的 context
            GlobalApplicationUtils.init(context);
            // 读取配置信息
            ConfigManager.init();
            // 日志开关
            LogUtils.updateLogSwitch(ConfigManager.AppConfig.isDebug() || ConfigManager.AppConfig.isOpenEnvCheck());
            // The tag is the configured logger prefix with a fixed suffix appended.
            LogUtils.COMMON_TAG = ConfigManager.AppConfig.loggerPrefix() + "-1462";
            // aid 派发
            AppIdManager.init();
            // 配置检测
            new ConfigChecker().start(false);
            // activity 资源管理
            ActivityUtils.init(context);
            // 文件管理
            FileUtils.init(".LGSDK/", ".sys/");
            // DanJuan 初始化
            DanJuanUtils.init(context);
            // 引擎管理
            SDKEngineUtils.init(context);
            // 初始化网络组件
            initNetwork(context);
            // 初始化埋点
            initEventTracking(context);
            // DanJuan 上报
            DanJuanUtils.reportEvent();
            // 下载
            GameDownloadManager.init(context);
            // 安全行为
            LGBehaviourCheck.initBehaviourCheck();
            // 小视频
            SSVideoManager.init(new SSVideoInitConfig.Builder()
                    .setContext(context)
                    .setUseTextureView(ConfigManager.AdConfig.getCanUseTextureView())
                    .setLogger(new VideoLogUtils.ILogger() {
                        @Override
                        public boolean isOpen() {
                            return LogUtils.isOpenLog();
                        }

                        @Override
                        public void log(String tag, String msg) {
                            LogUtils.log(tag, msg);
                        }

                    }).build()
            );
            // Set only after every step above returns without throwing.
            initialized = true;
        }
    }
}
