/*
 * Result of a detection: a value of type T on success, or a code and message on failure.
 */
package com.ss.union.game.sdk.core.debug.env.detect.callback;

public interface DetectCallback<T> {
    void onSuccess(T result);

    void onFail(int code, String message);
}
