/*
 * Shows a dialog that, once confirmed, runs a countdown with an animated toast and then throws a
 * NullPointerException so the app crashes on purpose. Cancel closes the dialog and reports
 * onCancel to the callback. Once the countdown starts, both buttons stay disabled until the timer
 * finishes.
 */
package com.ss.union.game.sdk.v.core.triggerCrashVTips.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.CountDownUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.util.concurrent.TimeUnit;

public class TriggerCrashTipsFragment extends BaseFragment<TriggerCrashTipsFragment.CrashTipsCallback, BasePresenter> {
    private static final String TAG = "TriggerCrashTipsFragment";
    private TextView cancelButton;

    private TextView okButton;
    private View toastContainer;
    private TextView toastText;

    /**
     * The callback is stored on the fragment so the cancel handler can reach it later through
     * getCallback.
     */
    public static TriggerCrashTipsFragment createFragment(CrashTipsCallback callback) {
        TriggerCrashTipsFragment fragment = new TriggerCrashTipsFragment();
        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        return true;
    }

    @Override
    protected String getLayoutName() {
        return "v_fragment_trigger_crash_tips";
    }

    @Override
    protected void initView() {
        toastContainer = findViewById("lg_trigger_crash_toast_container");
        toastText = (TextView) findViewById("lg_trigger_crash_toast_text");
        okButton = (TextView) findViewById("v_fragment_trigger_crash_tips_ok");
        cancelButton = (TextView) findViewById("v_fragment_trigger_crash_tips_cancel");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initListener() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCrashCountdown();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.log(TAG, "click cancel");
                // The dialog is closed before the callback is told, so onCancel runs after
                // dismissal has been requested.
                back();
                if (getCallback() != null) {
                    getCallback().onCancel();
                }
            }
        });
    }

    // counts down for five seconds, then deliberately crashes
    private void startCrashCountdown() {
        LogUtils.log(TAG, "click ok");
        // Each tick passes the remaining time to showCountdown. The finish handler is where the
        // crash is raised, so the exception comes out of the timer's callback.
        CountDownUtils.createTimer(5, 1, TimeUnit.SECONDS, new CountDownUtils.OnCountDownTimerListener() {
            @Override
            public void onFinish() {
                // Buttons are re-enabled and the toast hidden before the throw, because nothing
                // after the throw statement runs.
                setButtonsEnabled(true);
                toastContainer.setVisibility(View.GONE);
                throw new NullPointerException("test crash");
            }

            @Override
            public void onTick(long time) {
                // Disabling ok on every tick stops a second timer from being started by clicks
                // made during the countdown.
                okButton.setEnabled(false);
                Log.e("test123", "time: " + time);
                showCountdown(time);
            }
        }).start();
    }

    public interface CrashTipsCallback {
        void onCancel();
    }

    public static void showCrashTips(CrashTipsCallback callback) {
        // If creating or showing the dialog throws anything, onCancel is called instead, so the
        // caller still gets an outcome. A null callback is simply skipped.
        try {
            new OperationBuilder(createFragment(callback))
                    .show();
        } catch (Throwable throwable) {
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    private void showCountdown(long time) {
        setButtonsEnabled(false);
        toastContainer.setVisibility(View.VISIBLE);
        toastText.setText(time + "s后触发崩溃");
        // Each tick replays a 350 ms fade from transparent together with a scale from 30% to full
        // size. With one tick per second, the toast pops in again with every new count.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(toastContainer, "alpha", 0f, 1f);
        ObjectAnimator growX = ObjectAnimator.ofFloat(toastContainer, "scaleX", 0.3f, 1f);
        ObjectAnimator growY = ObjectAnimator.ofFloat(toastContainer, "scaleY", 0.3f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(fadeIn).with(growX).with(growY);
        animatorSet.setDuration(350);
        animatorSet.start();
    }

    /**
     * Both buttons are always switched together. This keeps cancel unusable for as long as ok is.
     */
    private void setButtonsEnabled(boolean enabled) {
        okButton.setEnabled(enabled);
        cancelButton.setEnabled(enabled);
    }
}
