/*
 * Static entry point through which game code reaches the SDK, forwarding to singletons and
 * managers for crash monitoring, initialization, value-added, debug, real-name, privacy and A/B
 * config features. init wraps the caller's callback so that its exceptions are caught and printed.
 * It then hands the real initialization to MainThreadExecutor.post, and the results arrive through
 * that wrapper. triggerCrash acts only when the local config permits it.
 */
package com.ss.union.game.sdk.vgame.core;

import android.content.Context;
import android.os.Handler;

import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.applog.AppLogAbConfigGetListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.LocalConfigManager;
import com.ss.union.game.sdk.core.base.debug.DebugServiceImpl;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitManager;
import com.ss.union.game.sdk.core.crash.CrashMonitor;
import com.ss.union.game.sdk.core.debug.IDebugService;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.core.privacy.LGPrivacyPolicyManager;
import com.ss.union.game.sdk.core.realName.LGRealNameManager;
import com.ss.union.game.sdk.core.realName.LGRealNameManagerImpl;
import com.ss.union.game.sdk.core.valueAdded.IValueAddedService;
import com.ss.union.game.sdk.core.valueAdded.ValueAddedServiceImpl;

public class VGameCore {

    /**
     * Logs a fixed marker, then attaches the key/value tag through CrashMonitor.
     */
    public static void addApmTags(String key, String value) {
        LogUtils.commonLog("addApmTags");
        CrashMonitor.addTag(key, value);
    }

    /**
     * Registration goes straight to SdkInitManager, separate from the callback passed to init.
     */
    public static void addSdkInitCallback(LGSdkInitCallback callback) {
        SdkInitManager.addCallback(callback);
    }

    public static IValueAddedService getAddedService() {
        return ValueAddedServiceImpl.getInstance();
    }

    public static IDebugService getDebugService() {
        return DebugServiceImpl.getInstance();
    }

    public static LGRealNameManager getRealNameManager() {
        return LGRealNameManagerImpl.getInstance();
    }

    public static void init(final Context context, final LGSdkInitCallback callback) {
        // Logs each outcome and skips a null caller callback. Anything the caller's callback
        // throws is caught, so it cannot escape into SdkInitManager.
        final LGSdkInitCallback wrappedCallback = new LGSdkInitCallback() {
            @Override
            public void onInitFailed(int code, String message) {
                LogUtils.commonLog("sdkInitFailed");
                try {
                    if (callback != null) {
                        LogUtils.log("sdk init fail, code = " + code + ",message = " + message);
                        callback.onInitFailed(code, message);
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }

            @Override
            public void onInitSuccess(String deviceId, String installId, String ssId, String uuid) {
                LogUtils.commonLog("sdkInitSuccess");
                try {
                    if (callback != null) {
                        LogUtils.log("sdk init success, deviceID = " + deviceId + ",installID = " + installId + ",ssID = " + ssId + ",uuID = " + uuid);
                        callback.onInitSuccess(deviceId, installId, ssId, uuid);
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        };
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                // The context is passed on as received; init does not convert it to the
                // application context.
                SdkInitManager.init(context, wrappedCallback);
            }
        });
    }

    /**
     * Reflects SdkInitManager's state, so it stays false until the posted initialization has
     * succeeded.
     */
    public static boolean isSdkInitSuccess() {
        return SdkInitManager.isInitSuccess();
    }

    public static void openIdentifyProtocol() {
        LogUtils.commonLog("openIdentifyProtocol");
        // Each protocol opener is called with null as its argument.
        LGPrivacyPolicyManager.openIdentifyProtocol(null);
    }

    public static void openPrivacyProtocol() {
        LogUtils.commonLog("openPrivacyProtocol");
        LGPrivacyPolicyManager.openPrivacyProtocol(null);
    }

    public static void openUserProtocol() {
        LogUtils.commonLog("openUserProtocol");
        LGPrivacyPolicyManager.openUserProtocol(null);
    }

    public static void registerAbConfigGetListener(AppLogAbConfigGetListener listener) {
        LogUtils.commonLog("registerAbConfigGetListener");
        AppLogManager.getInstance().registerAbConfigGetListener(listener);
    }

    public static void reportException(String key, String message) {
        LogUtils.commonLog("reportException");
        CrashMonitor.reportCustomCrash(key, message);
    }

    /**
     * Test hook that only logs when LocalConfigManager.canTriggerCrash is false. Otherwise the
     * NullPointerException is thrown from a posted runnable, so it surfaces on the Handler's
     * looper thread rather than in the caller. new Handler() needs the calling thread to have a
     * Looper.
     */
    public static void triggerCrash() {
        LogUtils.commonLog("triggerCrash");
        if (LocalConfigManager.canTriggerCrash) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    throw new NullPointerException("test crash");
                }
            });
        }
    }
}
