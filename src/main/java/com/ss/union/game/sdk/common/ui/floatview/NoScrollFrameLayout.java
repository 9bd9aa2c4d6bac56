/*
 * Root container for a float view that lets taps reach its children but takes over a gesture once
 * the finger moves more than 8dp. It then feeds the whole gesture, including the original DOWN, to
 * a TouchProxy so the window can be dragged. It also relays configuration changes to registered
 * listeners. Setting slide off restores plain FrameLayout touch handling.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.common.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class NoScrollFrameLayout extends FrameLayout {
    private boolean mSlideEnabled = true;
    private TouchProxy mTouchProxy;
    private int mDownRawX;
    private int mDownRawY;
    /**
     * Copy of the gesture's DOWN: once interception starts on a later MOVE, onTouchEvent never saw
     * the DOWN, so the copy is replayed to the proxy first.
     */
    private MotionEvent mPendingDownEvent;
    private List<IConfigurationChangedListener> mConfigurationListeners = new ArrayList<>();

    public NoScrollFrameLayout(Context context) {
        this(context, null);
    }

    public NoScrollFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoScrollFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSlideEnabled(boolean enabled) {
        mSlideEnabled = enabled;
    }

    public void setTouchProxy(TouchProxy touchProxy) {
        mTouchProxy = touchProxy;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSlideEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        // Raw screen coordinates are used because the window itself moves during a drag, which
        // would shift view-local coordinates.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownRawX = (int) ev.getRawX();
            mDownRawY = (int) ev.getRawY();
            mPendingDownEvent = MotionEvent.obtain(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int rawX = (int) ev.getRawX();
            int rawY = (int) ev.getRawY();
            // Drag threshold. Example: with 8dp as 24px, a DOWN at (100,100) and a MOVE at
            // (110,103) stays under 24 on both axes, so children keep the gesture.
            int limit = UIUtils.dip2Px(8.0F);
            if (Math.abs(rawX - mDownRawX) > limit || Math.abs(rawY - mDownRawY) > limit) {
                // Returning true sends CANCEL to the child and routes the rest of the gesture to
                // onTouchEvent.
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // The gesture ended without a drag, so the DOWN copy is recycled and not replayed.
            if (mPendingDownEvent != null) {
                mPendingDownEvent.recycle();
            }
            mPendingDownEvent = null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Replays the saved DOWN once, then forwards the current event; returning true keeps the rest
     * of the gesture coming here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mSlideEnabled) {
            return super.onTouchEvent(event);
        }
        if (null != mPendingDownEvent) {
            mTouchProxy.onTouchEvent(this, mPendingDownEvent);
            mPendingDownEvent.recycle();
            mPendingDownEvent = null;
        }
        mTouchProxy.onTouchEvent(this, event);
        return true;
    }

    /**
     * The list accepts duplicates; a listener added twice is notified twice.
     */
    public void registerUIChangedListener(IConfigurationChangedListener listener) {
        mConfigurationListeners.add(listener);
    }

    public void unRegisterUIChangedListener(IConfigurationChangedListener listener) {
        mConfigurationListeners.remove(listener);
    }

    /**
     * Each listener is notified after the framework's own handling.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (IConfigurationChangedListener listener : mConfigurationListeners) {
            listener.onConfigurationChanged(newConfig);
        }
    }
}
