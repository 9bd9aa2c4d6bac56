/*
 * Shows a "sandbox environment" notice dialog once a suitable activity is on top of the stack, and
 * passes the caller's DialogCallback to the dialog. showWhenReady checks the top activity. If
 * there is none, or it is the SDK's splash screen, it posts itself to the main thread again after
 * one second; otherwise it runs the dialog-building callback with that activity.
 */
package com.ss.union.game.sdk.core.debug.sandbox;

import android.app.Activity;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.core.base.dialog.callback.DialogCallback;
import com.ss.union.game.sdk.core.base.dialog.fragment.StandardFragmentDialog;
import com.ss.union.game.sdk.core.base.dialog.model.StandardDialogParams;

public class SandboxPrompt {
    public static void show(DialogCallback callback) {
        showDialog(callback);
    }

    private static void showDialog(final DialogCallback callback) {
        showWhenReady(new ActivityCallback() {
            @Override
            public void onActivity(Activity activity) {
                StandardDialogParams params = new StandardDialogParams();
                params.setTitle("沙盒环境")
                        .setDescription("当前为沙盒环境，上线前请切换环境")
                        .setEnhanceBtnText("知道了");
                // The caller's callback is handed to the dialog unchanged, so the dialog's button
                // events reach the caller directly.
                StandardFragmentDialog.show(params, callback);
            }
        });
    }

    // Waits until a non-splash activity is on top, retrying every second
    private static void showWhenReady(final ActivityCallback callback) {
        Activity activity = ActivityUtils.getTopActivity();
        // A splash activity is recognised only by the SDK splash package name appearing inside its
        // class name.
        if (activity == null || activity.getComponentName().getClassName().contains("com.ss.union.game.sdk.core.splashEffect")) {
            MainThreadExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Polling has no retry limit. An exception thrown in a retry is swallowed and
                    // ends the polling, so no dialog is shown.
                    try {
                        SandboxPrompt.showWhenReady(callback);
                    } catch (Exception e) {
                    }
                }
            }, 1000L);
        } else {
            callback.onActivity(activity);
        }
    }

    /**
     * Lets showDialog defer building the dialog until showWhenReady has an activity.
     */
    private interface ActivityCallback {
        void onActivity(Activity activity);
    }
}
