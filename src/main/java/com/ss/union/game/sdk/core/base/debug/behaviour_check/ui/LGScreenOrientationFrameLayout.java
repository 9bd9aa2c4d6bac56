/*
 * Forwards each configuration change this view receives to at most one listener, after the
 * FrameLayout's own handling.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root of the float view's layout; hands configuration changes (rotation) to its listener.
 */
public class LGScreenOrientationFrameLayout extends FrameLayout {
    public interface OrientationListener {
        void onOrientationChanged(Configuration newConfig);
    }

    /**
     * Only one listener is held; setting another replaces it, and setting null stops the
     * forwarding.
     */
    private OrientationListener listener;

    public LGScreenOrientationFrameLayout(Context context) {
        super(context);
    }

    public LGScreenOrientationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScreenOrientationListener(OrientationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The framework handler runs first, so the listener reacts after the view has processed
        // the new configuration.
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.onOrientationChanged(newConfig);
        }
    }
}
