/*
 * Shows an anti-addiction notice whose only action is a confirm button. Each show reports a
 * window-show event, and confirming reports the click, sends a global anti-addiction result
 * through the real-name manager and closes the window.
 */
package com.ss.union.game.sdk.core.antiAddiction.fragment;

import android.os.Bundle;
import android.view.View;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.core.antiAddiction.bean.LGAntiAddictionGlobalResult;
import com.ss.union.game.sdk.core.antiAddiction.report.AntiAddictionReporter;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.realName.LGRealNameManagerImpl;
import com.ss.union.game.sdk.core.realName.event.RealNameLogEvent;

public class AntiAddictionFragment extends BaseFragment {

    public static final int KEY_TYPE_22_POINT_REAL_NAME_TEENAGER = 201;

    public static void show() {
        new OperationBuilder(new AntiAddictionFragment()).show();
    }

    private View confirmButton;

    @Override
    protected boolean onBackPressed() {
        // Returns true for every back press; the window is closed by the back() call in the
        // confirm handler.
        return true;
    }

    @Override
    protected String getLayoutName() {
        return "lg_fragment_anti_addiction";
    }

    @Override
    protected void initData() {
        AntiAddictionReporter.reportWindowShow();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        return true;
    }

    @Override
    protected void initView() {
        confirmButton = findViewById("confirm_btn");
        // The minor_window log is sent only outside the no-user-login mode, in addition to the
        // reporter event sent in initData.
        if (!ConfigManager.LoginConfig.isNoUserLogin()) {
            RealNameLogEvent.reportShow("minor_window");
        }
    }

    @Override
    protected void initListener() {
        // confirmButton is assigned in initView, which must run before this.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AntiAddictionReporter.reportConfirmClick();
                LGAntiAddictionGlobalResult result = new LGAntiAddictionGlobalResult();
                result.autoPopup = true;
                // The result is marked as an automatic popup and carries errno -5001 before it is
                // handed on.
                result.setErrno(-5001);
                LGRealNameManagerImpl.getInstance().globalAntiAddiction(result);
                back();
            }
        });
    }
}
