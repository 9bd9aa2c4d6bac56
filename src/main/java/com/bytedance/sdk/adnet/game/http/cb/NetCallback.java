package com.bytedance.sdk.adnet.game.http.cb;

import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

/**
 * Request events, delivered on the main thread in the order start, progress, success or error,
 * end. Progress is (fraction done, bytes done, total bytes).
 */
public abstract class NetCallback<T, R extends NetBuilder> {
    public void onNetStart(R request) {
    }

    /**
     * current and total are byte counts. When the length is unknown, total is -1 and progress is
     * 0.
     */
    public void onNetProgress(R request, float progress, float current, float total) {
    }

    public void onNetError(R request, NetResponse<T, R> response) {
    }

    public void onNetEnd(R request) {
    }

    public void onNetSuccess(R request, NetResponse<T, R> response) {
    }
}
