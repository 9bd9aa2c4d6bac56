/*
 * Generic dialog with a title, body text, back and close icons and two buttons, configured by a
 * serializable StandardDialogParams and driven by a DialogCallback. show() stores the params in
 * the arguments Bundle under KEY_PARAMS, attaches the callback and displays the fragment through
 * OperationBuilder. initArgument reads the params back, initView binds the views and calls the
 * callback's show, and initData applies texts and visibility. Each click is offered to the
 * callback first, and the dialog closes through back() unless the callback returns true.
 */
package com.ss.union.game.sdk.core.base.dialog.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.core.base.dialog.callback.DialogCallback;
import com.ss.union.game.sdk.core.base.dialog.model.StandardDialogParams;

public class StandardFragmentDialog extends BaseFragment implements View.OnClickListener {
    /**
     * Shared by show(), which writes the params, and initArgument, which reads them, so both must
     * use this same key.
     */
    public static final String KEY_PARAMS = "key_params";

    private ImageView backView;
    private ImageView closeView;
    private TextView titleView;
    private TextView contentView;
    private Button weaknessButton;
    private Button enhanceButton;

    /**
     * Held only in this field and never put in the Bundle, so an instance built without
     * setStandardDialogListener has no callback and every click just closes it.
     */
    private DialogCallback listener;
    private StandardDialogParams params;

    private static StandardFragmentDialog newInstance(Bundle argument) {
        StandardFragmentDialog fragment = new StandardFragmentDialog();
        fragment.setArguments(argument);
        return fragment;
    }

    /**
     * 打开标准弹窗的统一入口
     *
     * @param params   参数
     * @param listener 弹窗相关事件回调
     */
    public static void show(StandardDialogParams params, DialogCallback listener) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_PARAMS, params);
        // The callback is attached before display so that it is already present when initView
        // calls listener.show.
        StandardFragmentDialog standardFragmentDialog = newInstance(bundle);
        standardFragmentDialog.setStandardDialogListener(listener);
        new OperationBuilder(standardFragmentDialog).show();
    }

    @Override
    protected String getLayoutName() {
        return "lg_fragment_sdk_common_dialog";
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        // Params are read only when arguments exist. Otherwise params stays null and initData
        // leaves the layout defaults.
        if (arguments != null) {
            params = (StandardDialogParams) getArguments().getSerializable(KEY_PARAMS);
        }
        return true;
    }

    @Override
    protected void initView() {
        backView = (ImageView) findViewById("lg_sdk_common_dialog_iv_back");
        closeView = (ImageView) findViewById("lg_sdk_common_dialog_iv_close");
        titleView = (TextView) findViewById("lg_sdk_common_dialog_tv_title");
        contentView = (TextView) findViewById("lg_sdk_common_dialog_tv_content");
        weaknessButton = (Button) findViewById("lg_sdk_common_weakness_btn");
        enhanceButton = (Button) findViewById("lg_sdk_common_enhance_btn");

        if (listener != null) {
            // The callback receives this fragment only after all six views have been found, so it
            // can reach them safely.
            listener.show(this);
        }
    }

    @Override
    protected void initListener() {
        // All four clickable views share this fragment as their handler, and onClick tells them
        // apart by identity.
        backView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        enhanceButton.setOnClickListener(this);
        weaknessButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (params != null) {
            titleView.setText(params.getTitle());
            contentView.setText(params.getDescription());
            enhanceButton.setText(params.getEnhanceBtnText());
            weaknessButton.setText(params.getWeaknessBtnText());
            // false maps to GONE, so the hidden view also gives up its space; only these three
            // views have flags, and the enhance button keeps the visibility the layout sets.
            backView.setVisibility(params.backBtnEnable() ? View.VISIBLE : View.GONE);
            closeView.setVisibility(params.closeBtnEnable() ? View.VISIBLE : View.GONE);
            weaknessButton.setVisibility(params.weaknessBtnEnable() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        // Defaults to false, so with no callback, or with a view that matches none of the four,
        // the click closes the dialog.
        boolean clickHandled = false;
        if (listener != null) {

            // Compared by reference against the views bound in initView; each callback's return
            // value decides whether the default close is skipped.
            if (v == backView) {
                clickHandled = listener.onBackClick(this);

            } else if (v == closeView) {
                clickHandled = listener.onCloseClick(this);

            } else if (v == weaknessButton) {
                clickHandled = listener.onWeaknessBtnClick(this);

            } else if (v == enhanceButton) {
                clickHandled = listener.onEnhanceBtnClick(this);
            }
        }

        // 弹窗使用方没有接管点击事件，按照习惯流程处理
        if (!clickHandled) {
            back();
        }
    }

    /**
     * 设置当前弹窗的相关回调事件
     *
     * @param listener 回调事件
     */
    public void setStandardDialogListener(DialogCallback listener) {
        // Replacing the callback after display affects later clicks only; the show notification
        // has already gone to the earlier one.
        this.listener = listener;
    }
}
