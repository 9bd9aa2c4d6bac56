/*
 * Runs one SDK init at a time and sends its outcome to every caller. init queues the caller's
 * callback, then stops if init has already succeeded or a run is in progress. Otherwise it sets up
 * the core, checks the app id and chains six start-up steps through a FlowList whose finish leads
 * to onInitFinish. takeCallbacks empties the queue and clears running in one step, which lets a
 * later call start over after a failure.
 */
package com.ss.union.game.sdk.core.base.init.provider;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.flow.FlowList;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.antiAddiction.AntiAddictionManager;
import com.ss.union.game.sdk.core.base.callback.GameSDKResult;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.constant.LGUris;
import com.ss.union.game.sdk.core.base.dialog.callback.StandardDialogListenerAdapter;
import com.ss.union.game.sdk.core.base.event.EventJSONHeaders;
import com.ss.union.game.sdk.core.base.init.AccountComponentLoader;
import com.ss.union.game.sdk.core.base.init.startup.ApmInit;
import com.ss.union.game.sdk.core.base.init.startup.AppLogInit;
import com.ss.union.game.sdk.core.base.init.startup.AppUpgradeInit;
import com.ss.union.game.sdk.core.base.init.startup.GameOptionInit;
import com.ss.union.game.sdk.core.base.init.startup.PermissionInit;
import com.ss.union.game.sdk.core.base.init.startup.PrivacyPolicyInit;
import com.ss.union.game.sdk.core.base.init2.GameSdkCoreInit;
import com.ss.union.game.sdk.core.debug.env.InitChecker;
import com.ss.union.game.sdk.core.debug.sandbox.SandboxPrompt;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs SDK init on the main thread: the core set-up, then the start-up steps in order, then the
 * result to every waiting callback. A failed init may be retried; a successful one answers at once.
 */
public class SdkInitManager {
    /**
     * Callbacks waiting for the current run; guarded by their own lock and emptied each time a
     * result is sent.
     */
    private static final List<LGSdkInitCallback> callbacks = new ArrayList<>();
    /**
     * True while a run is in progress, so a second init call only queues its callback; cleared in
     * takeCallbacks.
     */
    private static boolean running;
    /**
     * addCallback and isInitSuccess read this without the lock; volatile makes a write from the
     * finishing thread visible to them.
     */
    private static volatile boolean initSuccess;

    public static void init(Context context, LGSdkInitCallback callback) {
        // Queuing first means even a call that returns early still gets an answer: at once if init
        // has succeeded, or from the run in progress.
        addCallback(callback);
        if (initSuccess || running) {
            return;
        }
        running = true;
        try {
            if (context == null) {
                // notifyFailed also clears running, so a later call with a valid context can try
                // again.
                notifyFailed(GameSDKResult.ERRNO_PARAMS_ERROR, GameSDKResult.ERRMSG_PARAMS_ERROR);
                return;
            }
            GameSdkCoreInit.init(context);
            // An empty lg_app_id fails the run with the same params error as a null context.
            if (TextUtils.isEmpty(AppIdManager.lgAppID())) {
                LogUtils.log("sdk init fail, lg_app_id is empty");
                notifyFailed(GameSDKResult.ERRNO_PARAMS_ERROR, GameSDKResult.ERRMSG_PARAMS_ERROR);
                return;
            }
            // Privacy policy, permissions, APM, AppLog, server options and upgrade check are
            // chained in that order, and onInitFinish runs when the flow reports its finish.
            new FlowList().then(new PrivacyPolicyInit())
                    .then(new PermissionInit())
                    .then(new ApmInit())
                    .then(new AppLogInit())
                    .then(new GameOptionInit())
                    .then(new AppUpgradeInit())
                    .register(new FlowList.FlowListenerAdapter() {
                        @Override
                        public void onFinish() {
                            onInitFinish();
                        }
                    })
                    .start();
        } catch (Throwable t) {
            // Any throwable from core set-up or from starting the flow fails every waiting
            // callback with the unknown error, so it does not reach the host.
            LogUtils.log(t, "sdk init fail");
            notifyFailed(GameSDKResult.ERRNO_UNKNOWN, GameSDKResult.ERRMSG_UNKNOWN);
        }
    }

    /**
     * Called at once when init has already succeeded, else kept until init ends.
     */
    public static void addCallback(LGSdkInitCallback callback) {
        if (callback == null) {
            return;
        }
        if (initSuccess) {
            // The ids are read from AppLog, and the IMEI from the device, at the time of this
            // call.
            callback.onInitSuccess(AppLog.getDid(), AppLog.getIid(), AppLog.getSsid(), DeviceUtils.getImei());
        } else {
            synchronized (callbacks) {
                callbacks.add(callback);
            }
        }
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    private static List<LGSdkInitCallback> takeCallbacks() {
        synchronized (callbacks) {
            // Copying under the lock lets the callbacks run outside it, so a callback that adds
            // another callback cannot change the list while it is being walked.
            List<LGSdkInitCallback> taken = new ArrayList<>(callbacks);
            callbacks.clear();
            // Clearing running together with the queue is what opens init again after a failure.
            running = false;
            return taken;
        }
    }

    private static void notifyFailed(int code, String message) {
        for (LGSdkInitCallback callback : takeCallbacks()) {
            callback.onInitFailed(code, message);
        }
    }

    private static void onInitFinish() {
        try {
            initSuccess = true;
            // Device fields go into the event headers only once success is set.
            EventJSONHeaders.getInstance().init();
        } catch (Throwable t) {
            LogUtils.log(t, "sdk init fail");
            // Success is taken back when the header set-up throws, so the run counts as failed and
            // can be retried.
            initSuccess = false;
            notifyFailed(GameSDKResult.ERRNO_UNKNOWN, GameSDKResult.ERRMSG_UNKNOWN);
            return;
        }
        for (LGSdkInitCallback callback : takeCallbacks()) {
            callback.onInitSuccess(AppLog.getDid(), AppLog.getIid(), AppLog.getSsid(), DeviceUtils.getImei());
        }
        // What init starts once the SDK is ready.
        if (AccountComponentLoader.isAccountAvailable()) {
            // Account init runs only when the account module is found at run time.
            AccountComponentLoader.initAccount();
        }
        AntiAddictionManager.getInstance().antiAddictionStart();
        if (ConfigManager.AppConfig.isOpenEnvCheck()) {
            InitChecker.start();
        }
        // On the sandbox server environment a prompt is shown, with an adapter that handles no
        // click, so any of its buttons closes it.
        if ("SANDBOX".equals(LGUris.getServerEnv())) {
            SandboxPrompt.show(new StandardDialogListenerAdapter());
        }
    }
}
