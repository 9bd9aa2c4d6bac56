/*
 * Gives each strategy the host dependency and a settable focus callback; a subclass calls update
 * to ask for a config refresh, and the request is dropped while no callback is set.
 */
package com.bytedance.sdk.adtnc.strategy;

import com.bytedance.sdk.adtnc.inter.TNCFocusCallback;
import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;

/**
 * A reason to refresh the config; update tells the focus callback.
 */
public abstract class BaseStrategy {
    protected ITNCDepend depend;
    private TNCFocusCallback focusCallback;

    public BaseStrategy(ITNCDepend depend) {
        this.depend = depend;
    }

    public void setFocusCallback(TNCFocusCallback focusCallback) {
        this.focusCallback = focusCallback;
    }

    protected void update(boolean isFocus) {
        if (focusCallback != null) {
            focusCallback.onFocusChanged(isFocus);
        }
    }
}
