/*
 * Shows a scrollable debug panel that lists fixed version strings for the SDK and the libraries it
 * bundles, with a close control. show() hands a new instance to OperationBuilder for display. The
 * lifecycle hooks find the views by resource name, wire the close click to back(), and fill the
 * text from literals.
 */
package com.ss.union.game.sdk.core.base.debug.sdkVersion;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;

public class SdkVersionFragment extends BaseFragment {
    /**
     * Looked up without a cast, so any view type in the layout can act as the close control.
     */
    View closeView;
    TextView contentView;

    /**
     * Builds a fresh fragment on each call; no arguments Bundle is set because initArgument needs
     * none.
     */
    public static void show() {
        new OperationBuilder(new SdkVersionFragment())
                .show();
    }

    @Override
    protected String getLayoutName() {
        return "lg_fragment_sdk_version";
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        // Nothing is read from the arguments, so true is returned even when they are null.
        return true;
    }

    @Override
    protected void initView() {
        closeView = findViewById("id_lg_fragment_sdk_version_close");
        contentView = (TextView) findViewById("id_lg_fragment_sdk_version_content");
        // Lets the TextView scroll its own text when the lines exceed its height, with no
        // enclosing ScrollView.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void initListener() {
        // closeView is dereferenced here, so initView must already have run or this throws a
        // NullPointerException.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    protected void initData() {
        StringBuilder stringBuilder = new StringBuilder();
        // Nine label/value lines joined by newlines with no trailing newline. All values are
        // constants fixed here, and some are the literal text "null" rather than a missing value.
        stringBuilder.append("VGameSDK：").append("1.4.6.2").append("\n")
                .append("穿山甲M：").append("null").append("\n")
                .append("穿山甲：").append("null").append("\n")
                .append("深度转化：").append("6.10.1").append("\n")
                .append("APM SDK：").append("1.4.4").append("\n")
                .append("信通院 SDK：").append("null").append("\n")
                .append("手机一键登录 SDK：").append("0.0.1.4").append("\n")
                .append("抖音登录 SDK：").append("0.0.1.3").append("\n")
                .append("滑块验证 SDK：").append("1.1.1-alpha.0");
        contentView.setText(stringBuilder.toString());
    }

    @Override
    protected void loadData() {

    }
}
