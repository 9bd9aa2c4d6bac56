/*
 * Triggers strategy updates on a timer and when the app returns to the foreground. A main-looper
 * Handler fires a little over three hours after each scheduling. It calls update(false) and
 * reschedules once three hours have passed since construction. Activity lifecycle callbacks count
 * started activities, and when the count drops to zero the app is marked paused. The next start
 * then cancels the pending timer, calls update(true) and starts a fresh interval.
 */
package com.bytedance.sdk.adtnc.strategy;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.sdk.adtnc.config.AdTNCLogger;
import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;

public class TimerStrategy extends BaseStrategy {

    /**
     * Three hours in milliseconds: 3 × 3600 × 1000 = 10,800,000.
     */
    private static final long MS_3HOUR = 3 * 3600 * 1000;

    /**
     * Bound to the main looper, so ticks run on the main thread. The message content is not read;
     * any message counts as a tick.
     */
    private Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AdTNCLogger.log("TimerStrategy", "timerHandler", "strategy trigger timer false");
            onTimerTick();
        }
    };

    /**
     * Activities started minus activities stopped. It is only changed from lifecycle callbacks,
     * which run on the main thread.
     */
    private int foregroundCount = 0;

    /**
     * Set when the last visible activity stops and cleared on the next start.
     */
    private boolean paused = false;

    /**
     * Set once at construction and never updated in this class, so the tick check measures time
     * since this strategy was created.
     */
    private long lastActiveTime = System.currentTimeMillis();

    public TimerStrategy(ITNCDepend depend) {
        super(depend);
        registerLifecycle();
        scheduleTimer();
    }

    private void registerLifecycle() {
        Application application = (Application) depend.getContext().getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Example: two activities started give 2. When both stop the count reaches 0 and
                // paused becomes true. The next start brings it to 1 and runs onReenter once.
                foregroundCount++;
                if (paused) {
                    onReenter();
                    paused = false;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                foregroundCount--;
                // Recomputed on every stop, so a stop that leaves other activities visible keeps
                // paused false.
                paused = (foregroundCount == 0);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    private void onReenter() {
        AdTNCLogger.log("TimerStrategy", "appReenter", "strategy trigger focus true");
        // Cancelling first keeps the pending tick from firing alongside this forced update, and
        // scheduleTimer then restarts the full interval.
        cancelTimer();
        update(true);
        scheduleTimer();
    }

    private void onTimerTick() {
        // If less than three hours has passed since lastActiveTime, nothing is rescheduled, and no
        // further ticks arrive until onReenter schedules again.
        if (System.currentTimeMillis() - lastActiveTime >= MS_3HOUR) {
            update(false);
            scheduleTimer();
        }
    }

    private void scheduleTimer() {
        cancelTimer();
        // The extra second puts the tick just past three hours from a scheduling time no earlier
        // than lastActiveTime, so the check in onTimerTick normally passes. The value 1 is never
        // inspected.
        timerHandler.sendEmptyMessageDelayed(1, MS_3HOUR + 1000);
    }

    private void cancelTimer() {
        // A null token removes every message and callback on this handler, so at most one tick is
        // ever pending.
        timerHandler.removeCallbacksAndMessages(null);
    }
}
