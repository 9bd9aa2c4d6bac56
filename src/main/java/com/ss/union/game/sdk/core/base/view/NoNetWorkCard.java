/*
 * A placeholder card for when there is no network: it inflates the lg_common_no_network layout,
 * lets callers attach a click listener to its retry view, and shows a network-error toast when the
 * card becomes visible again after its first showing.
 */
package com.ss.union.game.sdk.core.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;

/**
 * 占位符，无网络时的view
 */
public class NoNetWorkCard extends CardView {
    private boolean showToast = true;
    /**
     * Starts true so that the first switch to VISIBLE shows no toast; each later switch to VISIBLE
     * shows the error toast while showToast stays true.
     */
    private boolean isFirstToast = true;
    private View mBtnRetry;

    public NoNetWorkCard(Context context) {
        this(context, null);
    }

    public NoNetWorkCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoNetWorkCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getLayoutName() {
        return "lg_common_no_network";
    }

    @Override
    public void initView() {
        super.initView();
        mBtnRetry = findViewById(ResourceUtils.getIdByName("lg_tv_retry"));
    }

    /**
     * Needs initView to have run first, because mBtnRetry is looked up there. The listener is
     * wrapped by antiShake before it is attached.
     */
    public void listenRetryClick(View.OnClickListener listener) {
        mBtnRetry.setOnClickListener(antiShake(listener));
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility==VISIBLE) {
            if (showToast) {
                if (!isFirstToast) {
                    toastNetworkError();
                }
                isFirstToast = false;
            }
        }
    }

    private void toastNetworkError() {
        ToastUtils.getInstance().toast(ResourceUtils.getString("lg_common_toast_network_error"));
    }
}
