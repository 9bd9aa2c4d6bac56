/*
 * Inflates a layout with the caller's inflater and, if that throws anything, logs it and retries
 * once with an inflater built from the global application context. When the retry also throws, it
 * logs again and returns null.
 */
package com.ss.union.game.sdk.common.util;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * inflate 失败时，改用以应用 Context 创建并全局缓存的 Inflater 重试
 */
public class SafeLayoutInflater {
    /**
     * Built on the first failure and reused for every later retry.
     */
    private static LayoutInflater cachedInflater = null;

    public static View inflate(LayoutInflater inflater, int resId, ViewGroup root, boolean attachToRoot) {
        View view;
        try {
            view = inflater.inflate(resId, root, attachToRoot);
        } catch (Throwable e) {
            LogUtils.log("SafeInflater", "error 1 \n" + Log.getStackTraceString(e));

            View fallbackView;
            try {
                if (cachedInflater == null) {
                    cachedInflater = LayoutInflater.from(GlobalApplicationUtils.getContext());
                }
                fallbackView = cachedInflater.inflate(resId, root, attachToRoot);
            } catch (Throwable retryError) {
                LogUtils.log("SafeInflater", "error 2 \n" + Log.getStackTraceString(retryError));
                fallbackView = null;
            }
            return fallbackView;
        }
        return view;
    }
}
