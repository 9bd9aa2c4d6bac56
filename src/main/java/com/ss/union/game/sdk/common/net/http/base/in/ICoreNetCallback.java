package com.ss.union.game.sdk.common.net.http.base.in;

import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

/**
 * Request events on the main thread: start, progress, success or error, end. Override what is
 * needed.
 */
public abstract class ICoreNetCallback<T, R extends ICoreNetRequest> {
    public void onNetStart(R request) {
    }

    public void onNetProgress(R request, float progress, float current, float total) {
    }

    public void onNetError(R request, CoreNetResponse<T, R> response) {
    }

    public void onNetEnd(R request) {
    }

    /**
     * T is the result form the call chose (JSONObject, String, File and so on), and R is the
     * request type, handed back with every event.
     */
    public void onNetSuccess(R request, CoreNetResponse<T, R> response) {
    }
}
