package com.ss.union.game.sdk.common.ui.floatview;

import android.app.Activity;

/**
 * Names the float view class to create and the activity whose window it joins.
 */
public class FloatIntent {
    public Activity activity;
    public Class<? extends BaseFloatView> targetClass;
    /**
     * x and y default to 0 when their setters are not called.
     */
    private int x;
    private int y;

    public FloatIntent(Activity activity, Class<? extends BaseFloatView> targetClass) {
        this.activity = activity;
        this.targetClass = targetClass;
    }

    /**
     * Setters return this so a position can be chained onto the constructor.
     */
    public FloatIntent setX(int x) {
        this.x = x;
        return this;
    }

    public FloatIntent setY(int y) {
        this.y = y;
        return this;
    }
}
