package com.ss.union.game.sdk.common.util;

import android.os.CountDownTimer;

import java.util.concurrent.TimeUnit;

public class CountDownUtils {

    /**
     * A timer over count units that ticks every interval units with the remaining whole units
     * rounded up (count, count - 1, ..., 1), then calls onFinish, on the thread that creates it.
     * Call start() on the result.
     */
    public static CountDownTimer createTimer(long count, long interval, TimeUnit unit, final OnCountDownTimerListener listener) {
        // Milliseconds in one unit, for example 1000 for SECONDS.
        final long unitMillis = unit.toMillis(1);
        return new CountDownTimer(unit.toMillis(count), unit.toMillis(interval)) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: in seconds, 2,001 ms left gives 3, so the first tick shows count, not
                // count - 1.
                listener.onTick((millisUntilFinished + unitMillis - 1) / unitMillis);
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        };
    }

    public interface OnCountDownTimerListener {
        void onTick(long remaining);

        void onFinish();
    }
}
