/*
 * Starts the environment-check tool at most once per process, and only when the app config enables
 * it. initBehaviourCheck fetches the regular config, then posts startChecks to the main thread.
 * There it waits for a suitable bottom activity, shows the check float view on it, registers
 * lifecycle callbacks that add a float view to each later created activity, and reports the
 * window-show event. The static excluded-prefix list is read both by the polling and by the
 * callbacks, and it decides which activities get no float view.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check;

import android.app.Activity;
import android.os.Bundle;

import com.ss.union.game.sdk.common.ui.floatview.FloatIntent;
import com.ss.union.game.sdk.common.ui.floatview.FloatViewManager;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.config.RegularConfigFetcher;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.event.DetectionEventReporter;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.LogManagerProvider;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.ui.BehaviourCheckFloatView;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.in.IBCLogManager;

import java.util.ArrayList;
import java.util.List;

public class LGBehaviourCheck {

    public static final String TAG = "LGBehaviourCheck";
    //类名包含其中任一项的activity不弹悬浮窗
    private static List<String> excludedPrefixes = new ArrayList<>();

    /**
     * Every caller in this class places the view at (0, 0).
     */
    private static FloatIntent createFloatIntent(Activity activity, int x, int y) {
        return new FloatIntent(activity, BehaviourCheckFloatView.class).setX(x).setY(y);
    }

    //每个activity都弹悬浮窗
    private static void startChecks() {
        // This is added before any check runs, so the splash-effect activity is skipped both while
        // polling and in the later callbacks.
        addExcludedPrefix("com.ss.union.game.sdk.core.splashEffect");
        checkActivity(new ActivityAction() {
            @Override
            public void onActivity(Activity bottomActivity) {
                FloatViewManager.getInstance().create(createFloatIntent(bottomActivity, 0, 0));

                // onActivity runs once per start, and startChecks runs once because of
                // initialized, so these callbacks are registered only once.
                ActivityUtils.registerActivityLifecycleCallbacks(new ActivityUtils.LifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        super.onActivityCreated(activity, savedInstanceState);
                        String activityName = activity.getComponentName().getClassName();
                        //过滤特定activity
                        if (isExcluded(activityName)) {
                            return;
                        }
                        FloatViewManager.getInstance().create(createFloatIntent(activity, 0, 0));
                    }
                });

                // Reported once, after the first float view is created, and not again for later
                // activities.
                DetectionEventReporter.reportWindowShow();
            }
        });
    }

    /**
     * If there is no bottom activity, or its class is excluded, this retries every 1000 ms on the
     * main thread with no limit. An exception in a retry is swallowed, and then no further retry
     * is posted.
     */
    private static void checkActivity(ActivityAction action) {
        Activity bottomActivity = ActivityUtils.getBottomActivity();
        //过滤特定activity
        if (bottomActivity != null && !isExcluded(bottomActivity.getComponentName().getClassName())) {
            action.onActivity(bottomActivity);
        } else {
            MainThreadExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        checkActivity(action);
                    } catch (Exception ignored) {
                    }
                }
            }, 1000L);
        }
    }

    private static void addExcludedPrefix(String prefix) {
        // A prefix that is already listed is ignored, so repeated calls never grow the list.
        if (!excludedPrefixes.contains(prefix)) {
            excludedPrefixes.add(prefix);
        }
    }

    public static IBCLogManager behaviour() {
        return LogManagerProvider.getLogManager();
    }

    /**
     * This is a substring test, not a prefix test: "com.ss.union.game.sdk.core.splashEffect.X"
     * contains the listed entry, so it is excluded.
     */
    private static boolean isExcluded(String activityName) {
        for (int i = 0; i < excludedPrefixes.size(); i++) {
            if (activityName.contains(excludedPrefixes.get(i))) {
                return true;
            }
        }
        return false;
    }

    private interface ActivityAction {
        void onActivity(Activity activity);
    }

    private static volatile boolean initialized = false;

    public static void initBehaviourCheck() {
        // The lock makes the check-and-set atomic, so concurrent calls cannot both start checks.
        // While the config switch is off, initialized stays false, so a later call can still start
        // the tool.
        synchronized (LGBehaviourCheck.class) {
            //未开启环境检测或已初始化时跳过
            if (ConfigManager.AppConfig.isOpenEnvCheck() && !initialized) {
                initialized = true;

                RegularConfigFetcher.init();

                // Posting keeps startChecks, its retries and the float-view creation on the main
                // thread.
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        startChecks();
                    }
                });
            }
        }
    }
}
