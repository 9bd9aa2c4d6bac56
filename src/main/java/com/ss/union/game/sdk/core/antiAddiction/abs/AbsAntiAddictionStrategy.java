/*
 * Runs a one-second countdown on a main-looper Handler for a subclass strategy. The subclass calls
 * startAntiAddiction with a number of seconds, and when the count is used up while the app is in
 * the foreground, the base calls antiAddictionFinished, reports the time-up event and clears the
 * Handler. The foreground flag is kept current by a listener registered in the constructor.
 */
package com.ss.union.game.sdk.core.antiAddiction.abs;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.ProcessUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.antiAddiction.report.AntiAddictionReporter;

public abstract class AbsAntiAddictionStrategy {

    private static final String TAG = "AntiAddiction";
    //间隔
    private int intervalMs = 1000;
    //剩余时间
    private int remainingSeconds;
    private Handler handler;
    //当前前后台
    private boolean foreground;

    public AbsAntiAddictionStrategy() {
        handler = new Handler(Looper.getMainLooper());
        foreground = ProcessUtils.appIsForeground();
        ActivityUtils.registerForegroundListener(new ActivityUtils.ForegroundListener() {
            @Override
            public void onBackground() {
                foreground = false;
            }

            @Override
            public void onForeground(Activity activity) {
                foreground = true;
            }
        });
    }

    private void cancelCountdown() {
        handler.removeCallbacks(countdownTask);
    }

    private void postTask(Runnable runnable, long checkingInterval) {
        if (runnable != null) {
            if (checkingInterval <= 0) {
                handler.post(runnable);
            } else {
                handler.postDelayed(runnable, checkingInterval);
            }
        }
    }


    /**
     * 防沉迷Task
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The count drops on every tick even in the background, so it can go negative and ends
            // only once it is at or below zero in the foreground; e.g. startAntiAddiction(120)
            // finishes on the 121st tick, about 121 seconds later, or on the first foreground tick
            // after that.
            if (foreground && remainingSeconds <= 0) {
                antiAddictionFinished();
                AntiAddictionReporter.reportInformCp();
                stopAllAntiAddictionCountdown();
            } else {
                remainingSeconds--;
                handler.postDelayed(this, intervalMs);
            }
        }
    };

    public abstract void antiAddictionStart();

    protected abstract void antiAddictionFinished();


    protected void startAntiAddiction(int remainingSeconds) {
        LogUtils.log(TAG, "startAntiAddiction time = " + remainingSeconds);
        this.remainingSeconds = remainingSeconds;
        // Any pending tick is removed first so a restart replaces the running chain instead of
        // adding a second one that would count down twice as fast.
        cancelCountdown();
        handler.postDelayed(countdownTask, intervalMs);
    }

    public void stopAllAntiAddictionCountdown() {
        // Passing null removes every callback and message on this Handler, not only the countdown.
        handler.removeCallbacksAndMessages(null);
        LogUtils.log(TAG, "stopAllAntiAddictionCountdown " + this.getClass().getSimpleName());
    }

}
