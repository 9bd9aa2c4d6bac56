/*
 * Sets up two apm insight crash monitors, one for the host app and one limited to the SDK package,
 * with the same channel and tags. addTag sends tags straight to both monitors once they exist and
 * buffers them in pendingTags before that, and init replays the buffered tags. Custom crash text
 * always goes to the app monitor, and also to the SDK monitor when it contains the SDK package
 * prefix. Reports made before init are dropped because both monitors are still null.
 */
package com.ss.union.game.sdk.core.crash;

import android.content.Context;
import android.text.TextUtils;

import com.apm.insight.MonitorCrash;
import com.ss.union.game.sdk.common.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 崩溃监控管理类
 */
public class CrashMonitor {

    /**
     * Used as the package scope for the SDK monitor and as the substring that sends a custom crash
     * to it.
     */
    static final String SDK_PACKAGE_PREFIX = "com.ss.union.game.sdk";
    private static boolean initialized = false;

    private static MonitorCrash appMonitor;
    private static MonitorCrash sdkMonitor;

    /**
     * The app monitor gets the host's version from DeviceUtils, while versionCode and versionName
     * describe the SDK monitor. A repeat call returns only once both monitors exist, so a call
     * that threw partway leaves them null and a later call runs setup again.
     */
    public static void init(Context context,
                            String lgAppId,
                            String sdkAppId,
                            int versionCode,
                            String versionName,
                            String channel,
                            Map<String, String> tags) {
        synchronized (CrashMonitor.class) {
            // 防止重复初始化，核心逻辑只执行一次
            if (initialized && appMonitor != null && sdkMonitor != null) {
                return;
            }
            initialized = true;
            appMonitor = MonitorCrash.init(context.getApplicationContext(), lgAppId,
                    DeviceUtils.getVersionCode(),
                    DeviceUtils.getVersionName());
            appMonitor.config().setChannel(channel);
            sdkMonitor = MonitorCrash.initSDK(context.getApplicationContext(), sdkAppId,
                    versionCode, versionName, SDK_PACKAGE_PREFIX)
                    .addTags("host_appid", lgAppId);
            sdkMonitor.config().setChannel(channel);

            // Null or empty tags are skipped, and each tag goes to both monitors.
            if (tags != null && tags.size() > 0) {
                for (String key : tags.keySet()) {
                    appMonitor.addTags(key, tags.get(key));
                    sdkMonitor.addTags(key, tags.get(key));
                }
            }
            // Buffered tags are added after the explicit ones; the class lock shared with addTag
            // keeps new tags out of the map during this loop.
            if (pendingTags != null && pendingTags.size() > 0) {
                for (Map.Entry<String, String> entry : pendingTags.entrySet()) {
                    appMonitor.addTags(entry.getKey(), entry.getValue());
                    sdkMonitor.addTags(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * 上报自定义崩溃事件，包含 SDK 包名的异常同时上报给 SDK 监控
     *
     * @param errorType 错误类型
     * @param exp       异常栈收集到的错误信息
     */
    public static void reportCustomCrash(String errorType, String exp) {
        // Null or empty text is ignored. For example, text containing "com.ss.union.game.sdk.core"
        // goes to both monitors, while text with only "java.lang" frames goes to the app monitor
        // only.
        if (!TextUtils.isEmpty(exp)) {
            // The text is wrapped as the message of a new RuntimeException, so that exception's
            // own stack is this call site, not the crash.
            reportToAppMonitor("customCrash", errorType, new RuntimeException(exp));
            if (exp.contains(SDK_PACKAGE_PREFIX)) {
                reportToSdkMonitor("customCrash", errorType, new RuntimeException(exp));
            }
        }
    }

    /**
     * The null check covers calls made before init, which are dropped rather than buffered.
     */
    private static void reportToAppMonitor(String errorName, String errorType, Throwable e) {
        if (appMonitor != null) {
            appMonitor.reportCustomErr(errorName, errorType, e);
        }
    }

    private static void reportToSdkMonitor(String errorName, String errorType, Throwable e) {
        if (sdkMonitor != null) {
            sdkMonitor.reportCustomErr(errorName, errorType, e);
        }
    }

    /**
     * Declared below the methods but set when the class loads, before any of them can run; it is
     * guarded by the class lock in addTag and init.
     */
    private static Map<String, String> pendingTags = new HashMap<>();

    /**
     * Once both monitors exist the tag goes straight to them; before that it waits here for init.
     */
    public static void addTag(String key, String value) {
        synchronized (CrashMonitor.class) {
            if (initialized && appMonitor != null && sdkMonitor != null) {
                sdkMonitor.addTags(key, value);
                appMonitor.addTags(key, value);
            } else {
                // 初始化完成前先缓存，初始化时再补充上报
                pendingTags.put(key, value);
            }
        }
    }
}
