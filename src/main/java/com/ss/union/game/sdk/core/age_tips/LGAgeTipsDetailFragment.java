/*
 * Page that shows the full age-tips text. initView binds the views and sets margins for the
 * current orientation, and loadData shows cached text from GameOptionConfig or falls back to a
 * network fetch. A failed or empty fetch swaps the text for a no-network card whose retry button
 * fetches again. The view fields are set in initView, so loadData, the listeners and the fetch
 * callbacks depend on it having run first.
 */
package com.ss.union.game.sdk.core.age_tips;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.net.http.base.callback.CoreNetCallback;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.core.base.init.config.GameOptionConfig;
import com.ss.union.game.sdk.core.base.view.NoNetWorkCard;

public class LGAgeTipsDetailFragment extends BaseFragment {
    private LinearLayout container;
    private ScrollView scrollView;
    private TextView contentText;
    private ImageView closeButton;
    private NoNetWorkCard noNetCard;

    /**
     * Shows the loading state before the request, and both callbacks hide it. Empty text counts as
     * a failure, so the card is shown instead of a blank page.
     */
    private void tryLazyLoad() {
        hideNoNetCard();
        showLoading();
        AgeTipsRequest.fetchAgeTips(new CoreNetCallback<String>() {
            @Override
            public void onSuccess(String content) {
                hideLoading();
                if (TextUtils.isEmpty(content)) {
                    showNoNetCard();
                    return;
                }
                hideNoNetCard();
                contentText.setText(content);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                hideLoading();
                showNoNetCard();
            }
        });
    }

    /**
     * New params are built on each call, so margins from the previous orientation don't carry
     * over. Portrait uses 24dp sides and 126dp top and bottom, and landscape swaps them. The
     * scroll view's bottom margin is 54dp in portrait and 24dp in landscape. The no-network card
     * gets a 55dp top margin only in portrait.
     */
    private void updateLayout(int orientation) {
        int normalSpaceSize = UIUtils.dip2Px(24);
        int windowSpaceSize = UIUtils.dip2Px(126);

        FrameLayout.LayoutParams containerParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams scrollParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams noNetParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                containerParams.leftMargin = normalSpaceSize;
                containerParams.rightMargin = normalSpaceSize;
                containerParams.topMargin = windowSpaceSize;
                containerParams.bottomMargin = windowSpaceSize;
                container.setLayoutParams(containerParams);

                scrollParams.bottomMargin = UIUtils.dip2Px(54);
                scrollView.setLayoutParams(scrollParams);
                noNetParams.topMargin = UIUtils.dip2Px(55);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                containerParams.leftMargin = windowSpaceSize;
                containerParams.rightMargin = windowSpaceSize;
                containerParams.topMargin = normalSpaceSize;
                containerParams.bottomMargin = normalSpaceSize;
                container.setLayoutParams(containerParams);

                scrollParams.bottomMargin = UIUtils.dip2Px(24);
                scrollView.setLayoutParams(scrollParams);
                break;
            // Undefined or square orientations leave every current layout unchanged.
            default:
                return;
        }
        // Reached only for portrait and landscape.
        noNetCard.setLayoutParams(noNetParams);
    }

    /**
     * Hides the text and shows the no-network card. The two views are always toggled as a
     * pair.
     */
    private void showNoNetCard() {
        scrollView.setVisibility(View.GONE);
        noNetCard.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the text view; tryLazyLoad calls it before loading and again after text arrives.
     */
    private void hideNoNetCard() {
        scrollView.setVisibility(View.VISIBLE);
        noNetCard.setVisibility(View.GONE);
    }

    /**
     * @return 注意：不能返回 Null
     */
    public static LGAgeTipsDetailFragment newInstance() {
        return new LGAgeTipsDetailFragment();
    }

    /**
     * 前往
     *
     * @param fragment 上一级fragment
     */
    public static void show(BaseFragment fragment) {
        if (fragment != null) {
            fragment.navigation(LGAgeTipsDetailFragment.newInstance());
        } else {
            new OperationBuilder(LGAgeTipsDetailFragment.newInstance())
                    .show();
        }
    }


    @Override
    protected boolean initArgument(Bundle bundle) {
        // The page reads no arguments, so any bundle is accepted.
        return true;
    }

    @Override
    protected String getLayoutName() {
        // The view ids looked up in initView are resolved inside this layout.
        return "lg_age_tips_window";
    }

    @Override
    protected void initView() {
        // The casts assume these ids have these view types in the layout; otherwise initView
        // throws.
        container = (LinearLayout) findViewById("lg_age_tips_window_container");
        scrollView = (ScrollView) findViewById("lg_age_tips_window_scroll_view");
        contentText = (TextView) findViewById("lg_age_tips_window_text_content");
        closeButton = (ImageView) findViewById("lg_btn_close");
        noNetCard = (NoNetWorkCard) findViewById("lg_age_tips_window_no_net_card");

        // Needs the fragment attached to an activity to read the starting orientation.
        updateLayout(getActivity().getResources().getConfiguration().orientation);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // Retry runs the same fetch again, which hides the card and shows loading first.
        noNetCard.listenRetryClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryLazyLoad();
            }
        });
    }

    @Override
    protected void loadData() {
        // When cached text exists no request is made, and the card stays as the layout defines it.
        String content = GameOptionConfig.GameOption.AgeTip.ageTipsContent();
        if (TextUtils.isEmpty(content)) {
            tryLazyLoad();
            return;
        }
        contentText.setText(content);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the margins on rotation so the page switches between the portrait and
        // landscape spacing.
        updateLayout(newConfig.orientation);
    }
}
