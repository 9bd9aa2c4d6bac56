/*
 * onFail carries a code and message; onSuccess reports validity and adulthood separately.
 */
package com.ss.union.game.sdk.core.realName.callback;

/**
 * 实名认证结果回调
 */
public interface LGRealNameCallback {
    void onFail(int code, String msg);

    void onSuccess(boolean isRealNameValid, boolean isAdult);
}
