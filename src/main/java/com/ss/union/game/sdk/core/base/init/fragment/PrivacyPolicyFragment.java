/*
 * Shows a privacy-policy consent dialog whose description holds two tappable links, one opening
 * the user agreement and one opening the privacy protocol. Agreeing hides the body and closes the
 * fragment. When it is destroyed, onDestroy stores "key_is_agree_privacy_policy" as true and calls
 * onAgreed. The first disagree only shows a warning toast. A second disagree sends an event and
 * exits the app once the send succeeds or fails. Events go through NoneDidUploadStrategy at window
 * show, agree and each disagree.
 */
package com.ss.union.game.sdk.core.base.init.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.SpannableStringUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.core.base.event.NoneDidUploadStrategy;
import com.ss.union.game.sdk.core.privacy.LGPrivacyPolicyManager;

public class PrivacyPolicyFragment extends BaseFragment<PrivacyPolicyFragment.PrivacyCallback,
        BasePresenter> {
    public static final String PRIVACY_TAG = "PrivacyPolicyFragment";
    /**
     * Static and shared. Setting it false skips moveTaskToBack for exactly one exit, because
     * exitApp resets it to true.
     */
    public static boolean shouldMoveToBack = true;
    /**
     * Set in onActivityCreated; exitApp uses it to move the task to the background.
     */
    private Activity activity;
    private View bodyView;
    private View policyContentView;
    private TextView descriptionView;
    private View agreeButton;
    private View denyButton;
    private TextView webView;
    /**
     * Makes disagreement two-step: the first press only warns, and any later press exits.
     */
    private boolean firstDisagree = true;
    /**
     * Set by the agree button and read in onDestroy, so onAgreed fires when the fragment is
     * destroyed, not at the click.
     */
    private boolean agreed = false;
    private int orientation = -1;

    /**
     * Finds each link text inside the description with indexOf and spans it from start to start +
     * length. Example: in "Read A and B" with link "A", the span covers 5 to 6. Each link range
     * gets the same foreground color and its own click action.
     */
    private void setUpDescriptionLinks() {
        String description = ResourceUtils.getString("lg_privacy_policy_desc");
        String userAgreementLink = ResourceUtils.getString("lg_privacy_policy_desc_user_agreement");
        String privacyPolicylink = ResourceUtils.getString("lg_privacy_policy_desc_privacy_policy");
        int userAgreementStartIndex = description.indexOf(userAgreementLink);
        int userAgreementEndIndex = userAgreementStartIndex + userAgreementLink.length();
        int privacyPolicyStartIndex = description.indexOf(privacyPolicylink);
        int privacyPolicyEndIndex = privacyPolicyStartIndex + privacyPolicylink.length();
        int color = Color.parseColor("#FF8A00");
        SpannableStringUtils spannableBuilder =
                SpannableStringUtils.create(description)
                        .setTextForegroundColor(color, userAgreementStartIndex, userAgreementEndIndex)
                        .setClickable(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // The user-agreement span opens the user protocol.
                                openUserProtocol();
                            }

                            // Leaving this empty keeps ClickableSpan from applying its default
                            // link color and underline, so only the foreground color span styles
                            // the link.
                            @Override
                            public void updateDrawState(TextPaint ds) {

                            }
                        }, userAgreementStartIndex,
                                userAgreementEndIndex)
                        .setTextForegroundColor(color, privacyPolicyStartIndex,
                                privacyPolicyEndIndex)
                        .setClickable(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                openPrivacyProtocol();
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {

                            }
                        }, privacyPolicyStartIndex,
                                privacyPolicyEndIndex);
        webView.setText(spannableBuilder.makeText());
        // Replaces the default highlight drawn over a tapped link.
        webView.setHighlightColor(Color.parseColor("#00000000"));
        // ClickableSpan clicks only reach onClick when the TextView has a LinkMovementMethod.
        webView.setMovementMethod(new LinkMovementMethod());
    }

    /**
     * Unlike the permission prompt, no animation is set, so OperationBuilder's default is used.
     */
    public static void show(PrivacyCallback simpleCallback) {
        new OperationBuilder(newInstance(simpleCallback)).show();
    }

    public static PrivacyPolicyFragment newInstance(PrivacyCallback simpleCallback) {
        PrivacyPolicyFragment fragment = new PrivacyPolicyFragment();
        fragment.setCallback(simpleCallback);
        return fragment;
    }

    private void openPrivacyProtocol() {
        LGPrivacyPolicyManager.openPrivacyProtocol(this);
    }

    private void openUserProtocol() {
        LGPrivacyPolicyManager.openUserProtocol(this);
    }


    private void onDisagreeClicked() {
        if (firstDisagree) {
            NoneDidUploadStrategy.getInstance().onEvent("privacy_show", "click_disagree");
            NoneDidUploadStrategy.getInstance().onEvent("confirm_show", "toast_show");
            firstDisagree = false;
            ToastUtils.getInstance().toastRes("lg_privacy_policy_waring_toast");
        } else {
            // Both outcomes call exitApp, so the exit waits for the send attempt but never depends
            // on it succeeding.
            NoneDidUploadStrategy.getInstance().onEvent("privacy_show", "click_disagree_second",
                    new NoneDidUploadStrategy.SendLogCallback() {
                        @Override
                        public void onSuccess() {
                            exitApp();
                        }

                        @Override
                        public void onFailure() {
                            exitApp();
                        }
                    });
        }
    }

    /**
     * Order: optionally move the task back, reset the shared flag to true, finish activities
     * through ActivityUtils, then kill the process and call System.exit. Any Throwable along the
     * way is swallowed.
     */
    private void exitApp() {
        try {
            if (shouldMoveToBack) {
                activity.moveTaskToBack(true);
            }
            shouldMoveToBack = true;
            ActivityUtils.exit();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Throwable ignored) {

        }
    }

    private void onAgreeClicked() {
        // Must be set before back() so onDestroy sees it and stores consent.
        agreed = true;
        bodyView.setVisibility(View.GONE);
        back();
    }


    @Override
    protected String getLayoutName() {
        return "lg_fragment_privacy_policy";
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        return true;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        bodyView = findViewById("lg_privacy_policy_body");
        policyContentView = findViewById("lg_privacy_policy_content");
        webView = (TextView) findViewById("lg_privacy_policy_webView");
        agreeButton = findViewById("lg_privacy_policy_agree");
        denyButton = findViewById("lg_privacy_policy_deny");
        setUpDescriptionLinks();
        denyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDisagreeClicked();
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoneDidUploadStrategy.getInstance().onEvent("privacy_show", "click_agree");
                onAgreeClicked();
            }
        });
    }

    @Override
    protected void loadData() {

    }

    /**
     * The views are set up by super's init(); the show event is sent only when an activity is
     * attached.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept in a field because exitApp runs later from the event-send callback.
        activity = getActivity();
        if (activity != null) {
            NoneDidUploadStrategy.getInstance().onEvent("privacy_show", "privacy_window_show");
        }

    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only on a real orientation change and re-reads the link text height and content
        // size from dimension resources. The casts expect MarginLayoutParams and
        // LinearLayout.LayoutParams from the parent layouts.
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
            marginLayoutParams.height =
                    ResourceUtils.getDimen("lg_privacy_policy_web_height");
            webView.setLayoutParams(marginLayoutParams);
            LinearLayout.LayoutParams linearLayoutParams =
                    (LinearLayout.LayoutParams) policyContentView.getLayoutParams();
            linearLayoutParams.height =
                    ResourceUtils.getDimen("lg_privacy_policy_container_height");
            linearLayoutParams.width =
                    ResourceUtils.getDimen("lg_privacy_policy_container_width");
            policyContentView.setLayoutParams(linearLayoutParams);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only an agree press leads to the preference write and onAgreed. Destruction without
        // agreement reports nothing, and a failed write still calls onAgreed.
        if (agreed) {
            try {
                SPUtils.getInstance("lg_init_config").put("key_is_agree_privacy_policy", true);
            } catch (Throwable ignored) {

            }
            if (getCallback() != null) {
                getCallback().onAgreed();
            }
        }
    }

    /**
     * Only agreement is reported; disagreement ends in exitApp rather than a callback.
     */
    public interface PrivacyCallback {
        void onAgreed();
    }
}
