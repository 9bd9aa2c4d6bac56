/*
 * Shows toasts through one shared instance. toast drops messages silently until
 * GlobalApplicationUtils has a context, and toastRes looks its text up by resource name before
 * handing it to toast.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts with the application context, always from the main thread.
 */
public class ToastUtils {
    private static final ToastUtils INSTANCE = new ToastUtils();

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    public void toast(final String message) {
        final Context context = GlobalApplicationUtils.getContext();
        if (context == null) {
            return;
        }
        // The toast is posted even when this runs on the main thread, so it shows on a later loop
        // pass. Callers on background threads need no Looper.
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void toastRes(String stringResName) {
        toast(ResourceUtils.getString(stringResName));
    }
}
