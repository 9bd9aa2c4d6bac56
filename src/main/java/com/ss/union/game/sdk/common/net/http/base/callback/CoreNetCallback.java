package com.ss.union.game.sdk.common.net.http.base.callback;

/**
 * Plain result callback for a request whose answer is reduced to one value.
 */
public interface CoreNetCallback<T> {
    void onSuccess(T data);

    /**
     * code and msg say why no value came.
     */
    void onError(int code, String msg);
}
