package com.ss.union.game.sdk.v.core.keepalive.fragment;

import android.os.Bundle;
import android.view.View;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.v.core.keepalive.KeepAliveHelper;
import com.ss.union.game.sdk.v.core.keepalive.KeepAliveLogger;

/**
 * Dialog that tries to reach the V app. Each attempt ends in at most one callback: startVSuccess,
 * remindUpdateVApp or close, and the dialog is dismissed first. A failed check on resume only
 * shows the tips container.
 */
public class TryStartVFragment extends BaseFragment<TryStartVFragment.OnItemClick, BasePresenter> {
    View container;

    View exitButton;

    View okButton;

    //record whether first resume or not
    private boolean firstResume = true;
    //a bind attempt whose result is checked on the next resume
    private boolean bindPending = false;

    /**
     * Private, so instances come only from show(), which always sets the callback.
     */
    private static TryStartVFragment createFragment(OnItemClick callback) {
        TryStartVFragment fragment = new TryStartVFragment();
        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        return true;
    }

    @Override
    protected String getLayoutName() {
        return "v_fragment_try_start_v";
    }

    @Override
    protected void initView() {
        container = findViewById("v_fragment_start_v_fail_tips_container");
        exitButton = findViewById("v_fragment_start_v_fail_tips_exit");
        okButton = findViewById("v_fragment_start_v_fail_tips_ok");

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {
        // The first attempt starts as soon as the dialog loads, before the user taps anything.
        tryStartV();
    }

    @Override
    protected void initListener() {
        //click exit button
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //close dialog
                KeepAliveLogger.log("StartVFailTipsFragment close");
                // The dialog is dismissed before the callback runs, so it closes whatever the
                // callback does.
                back();
                if (getCallback() != null) {
                    getCallback().close();
                }
            }
        });
        //click ok button
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //try to bind again
                tryStartV();
            }
        });
    }

    /**
     * try to bind the service, otherwise try to start the v app
     */
    private void tryStartV() {
        // Every branch that finishes here hides the loading. When bindPending ends up true, the
        // loading stays until the next onResume.
        showLoading();
        KeepAliveLogger.log("StartVFailTipsFragment restart v app");
        //try to Bind by service
        if (KeepAliveHelper.newInstance().tryBindService(GlobalApplicationUtils.getContext())) {
            KeepAliveLogger.log("bind service success");
            hideLoading();
            back();
            if (getCallback() != null) {
                getCallback().startVSuccess();
            }
            return;
        }
        //try to bind V-app
        KeepAliveLogger.log("bind service fail, start try bind");
        // True means tryBind started and its outcome is unknown, so the dialog stays open.
        // onResume settles it by calling tryBindService again.
        bindPending = KeepAliveHelper.newInstance().tryBind(GlobalApplicationUtils.getContext());
        KeepAliveLogger.log("try bind result " + bindPending);
        //bind fail, close dialog and call remindUpdateVApp
        if (!bindPending) {
            hideLoading();
            back();
            if (getCallback() != null) {
                getCallback().remindUpdateVApp();
            }
        }
    }

    /**
     * handles the bind result checked on resume
     *
     * @param success true - bind success, false- bind fail
     */
    private void onBindResult(boolean success) {
        if (success) {
            //bind success then close dialog and return startVSuccess
            back();
            if (getCallback() != null) {
                getCallback().startVSuccess();
            }
        } else {
            //bind fail then show the fail tips container
            container.setVisibility(View.VISIBLE);
            ToastUtils.getInstance().toast("请您允许游戏启动摸摸鱼app");
        }
    }

    /**
     * shows the dialog
     *
     * @param callback dialog callback
     */
    public static void show(OnItemClick callback) {
        new OperationBuilder(createFragment(callback))
                .transparentBackground()
                .show();
    }

    /**
     * dialog callback
     */
    public interface OnItemClick {
        void startVSuccess();//v app startup successfully

        void remindUpdateVApp();//remind updating v app

        void close();
    }

    @Override
    public void onResume() {
        super.onResume();
        KeepAliveLogger.log("StartVFailTipsFragment onResume");
        // The first resume comes right after the dialog opens and has no pending bind to check.
        // Only later resumes, after the user leaves and returns, are handled.
        if (!firstResume) {
            hideLoading();
            if (bindPending) {
                // The check on return uses tryBindService, not tryBind, so success means the
                // service bind now works.
                onBindResult(KeepAliveHelper.newInstance().tryBindService(GlobalApplicationUtils.getContext()));
                // Cleared after one check so that later resumes do not report the same attempt
                // twice.
                bindPending = false;
            }
        }
        firstResume = false;
    }
}
