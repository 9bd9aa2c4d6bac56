/*
 * Forwards a click to the delegate only when at least intervalMillis (600 by default) have passed
 * since the last forwarded click; dropped clicks do not reset the timer.
 */
package com.ss.union.game.sdk.common.util;

import android.view.View;

public class AntiShakeClickListener implements View.OnClickListener {

    private View.OnClickListener delegate;

    private long lastClickTime = 0;

    private long intervalMillis;

    public AntiShakeClickListener(View.OnClickListener delegate) {
        this(delegate, 600);
    }

    public AntiShakeClickListener(View.OnClickListener delegate, long intervalMillis) {
        this.intervalMillis = intervalMillis;
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime >= intervalMillis) {
            // The timer is updated even when the delegate is null.
            lastClickTime = System.currentTimeMillis();
            if (delegate != null) {
                delegate.onClick(v);
            }
        }
    }
}
