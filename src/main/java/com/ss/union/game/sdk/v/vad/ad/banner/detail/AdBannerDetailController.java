/*
 * Opens an ad's detail screen and fills it from an AdInfo carried as a serializable intent extra.
 * startDetail picks the portrait or landscape activity to match the caller's orientation, then
 * parks the banner callback in a static field. The hosting activity builds a controller and calls
 * load with its intent, and release clears the parked callback. load reads the extra, then finds
 * views, binds data and sets listeners, in that order. If the extra is missing, load shows a toast
 * and finishes the activity. The download button reports the click to the parked callback, opens
 * or downloads the app, and then closes the screen.
 */
package com.ss.union.game.sdk.v.vad.ad.banner.detail;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.ui.starrating.VStarSelectView;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.core.glide.Glide;
import com.ss.union.game.sdk.v.vad.ad.banner.contract.AdBannerContract;
import com.ss.union.game.sdk.v.vad.ad.permission.AdPermissionActivity;
import com.ss.union.game.sdk.v.vad.model.AdInfo;
import com.ss.union.game.sdk.v.vad.util.AdActionUtils;

public class AdBannerDetailController {
    public static final String EXTRA_AD_DETAIL = "intent_extra_ad_detail";
    /**
     * The field is static so the callback set in startDetail survives until the new activity's
     * controller uses it. Only one can be pending at a time: a later startDetail overwrites it.
     */
    private static AdBannerContract.AdBannerCallback pendingCallback;
    private Activity activity;
    private String appKey;
    private AdInfo adInfo;
    private View closeButton;
    private ImageView iconView;
    private TextView nameText;
    private TextView descText;

    private View scoreContainer;
    private VStarSelectView starView;
    private TextView scoreText;
    private View hotContainer;

    private TextView versionText;
    private TextView developerText;
    private TextView permissionText;
    private TextView privacyText;
    private TextView downloadText;


    public static final void startDetail(
            Activity activity,
            AdInfo adInfo, AdBannerContract.AdBannerCallback adBannerCallback) {
        // A null activity returns without starting anything and without replacing the pending
        // callback.
        if (activity == null) return;
        Intent intent;
        if (ActivityUtils.isPortrait(activity)) {
            intent = new Intent(activity, AdBannerDetailPortraitActivity.class);
        } else {
            intent = new Intent(activity, AdBannerDetailLandscapeActivity.class);
        }
        intent.putExtra(EXTRA_AD_DETAIL, adInfo);
        activity.startActivity(intent);
        // The callback is stored right after startActivity. Since the new activity is created
        // later, the controller still finds it in place.
        pendingCallback = adBannerCallback;
    }

    public AdBannerDetailController(Activity activity, String appKey) {
        this.activity = activity;
        this.appKey = appKey;
    }

    public void load(Intent intent) {
        // bindViews and bindListeners use the fields that findViews sets, so findViews has to run
        // first.
        if (!readAdInfo(intent)) {
            ToastUtils.getInstance().toast("获取应用信息失败");
            if (this.activity != null) {
                this.activity.finish();
            }
            return;
        }
        findViews();
        bindViews();
        bindListeners();
    }

    public void release() {
        pendingCallback = null;
    }

    /**
     * Returns false for a null intent and for a missing or null extra. Otherwise the extra is cast
     * to AdInfo.
     */
    private boolean readAdInfo(Intent intent) {
        if (intent != null) {
            adInfo = (AdInfo) intent.getSerializableExtra(EXTRA_AD_DETAIL);
            return adInfo != null;
        }
        return false;
    }

    private void findViews() {
        closeButton = activity.findViewById(ResourceUtils.getIdByName("v_game_ad_banner_detail_close"));
        iconView = (ImageView) activity.findViewById(ResourceUtils.getIdByName("v_game_ad_banner_detail_icon"));
        nameText = (TextView) activity.findViewById(ResourceUtils.getIdByName("v_game_ad_banner_detail_name"));
        descText = (TextView) activity.findViewById(ResourceUtils.getIdByName("v_game_ad_banner_detail_desc"));

        scoreContainer = activity.findViewById(ResourceUtils.getIdByName("v_game_ad_banner_detail_score_container"));
        starView = (VStarSelectView) activity.findViewById(ResourceUtils.getIdByName("v_game_ad_banner_detail_star"));
        scoreText = (TextView) activity.findViewById(ResourceUtils.getIdByName("v_game_ad_banner_detail_score"));
        hotContainer = activity.findViewById(ResourceUtils.getIdByName("v_game_ad_banner_detail_hot_container"));

        versionText = (TextView) activity.findViewById(ResourceUtils.getIdByName("v_game_ad_banner_detail_version"));
        developerText = (TextView) activity.findViewById(ResourceUtils.getIdByName("v_game_ad_banner_detail_developer_name"));
        permissionText = (TextView) activity.findViewById(ResourceUtils.getIdByName("v_game_ad_banner_detail_game_permission"));
        privacyText = (TextView) activity.findViewById(ResourceUtils.getIdByName("v_game_ad_banner_detail_game_privacy"));
        downloadText = (TextView) activity.findViewById(ResourceUtils.getIdByName("v_game_ad_banner_detail_game_download"));
    }

    /**
     * Any view can be null if the layout lacks its id, so each one is checked before use.
     */
    private void bindViews() {
        AdInfo adInfo = this.adInfo;
        if (adInfo == null) return;

        String icon = adInfo.getIconUrl();
        if (iconView != null && !TextUtils.isEmpty(icon)) {
            Glide.with(iconView.getContext())
                    .load(icon)
                    .dontAnimate()
                    .into(iconView);
        }

        if (nameText != null) {
            nameText.setText(adInfo.getName());
        }

        if (descText != null) {
            descText.setText(adInfo.getDescription());
        }

        //if star level > 0, show score. else show hot tag
        String score = adInfo.getScore();
        // Example: "4.5" truncates to 4, so the score block shows. "0.8" becomes 0, so the hot tag
        // shows instead. A null or non-numeric score makes the parse throw, which also gives 0 and
        // the hot tag.
        int starLevel = parseScore(score);
        if (starLevel > 0) {
            if (scoreContainer != null) {
                scoreContainer.setVisibility(View.VISIBLE);
            }
            if (hotContainer != null) {
                hotContainer.setVisibility(View.GONE);
            }

            if (scoreText != null) {
                scoreText.setText(score);
            }
            if (starView != null) {
                // The view counts half stars, so "4.5" shows four and a half stars.
                starView.setSelectHalfStarCount((int) (Float.parseFloat(score) * 2));
            }
        } else {
            if (scoreContainer != null) {
                scoreContainer.setVisibility(View.GONE);
            }
            if (hotContainer != null) {
                hotContainer.setVisibility(View.VISIBLE);
            }
        }

        if (downloadText != null) {
            // The button reads "open" when the ad's app is already installed and "download"
            // otherwise. The click handler is the same in both cases.
            if (AdActionUtils.isAppInstalled(adInfo)) {
                downloadText.setText("立即打开");
            } else {
                downloadText.setText("立即下载");
            }
        }

        if (developerText != null) {
            developerText.setText("开发者：" + adInfo.getDeveloperName());
        }

        if (versionText != null) {
            versionText.setText("版本号：" + adInfo.getVersion());
        }
    }

    private int parseScore(String score) {
        try {
            // Float.parseFloat throws on null or malformed text. Catching Throwable turns every
            // such failure into 0. The int cast truncates toward zero.
            return (int) Float.parseFloat(score);
        } catch (Throwable t) {
            return 0;
        }
    }


    private void bindListeners() {
        /*     close     */
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AdBannerDetailController.this.activity != null) {
                        AdBannerDetailController.this.activity.finish();
                    }
                }
            });
        }

        /*     permission and privacy     */
        if (permissionText != null) {
            permissionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the activity and the ad info are checked before the permission screen
                    // is launched.
                    if (AdBannerDetailController.this.activity != null && AdBannerDetailController.this.adInfo != null) {
                        AdPermissionActivity.start(activity, adInfo);
                    }
                }
            });
        }

        if (privacyText != null) {
            privacyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AdBannerDetailController.this.activity != null && AdBannerDetailController.this.adInfo != null) {
                        String privacyLink = adInfo.getPrivacyUrl();
                        // A null or empty privacy link makes the click do nothing.
                        if (!TextUtils.isEmpty(privacyLink)) {
                            AdActionUtils.openPrivacy(activity, privacyLink);
                        }
                    }
                }
            });
        }

        /*     download now     */
        if (downloadText != null) {
            downloadText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onDownload runs before finish, so the callback receives downloadText while
                    // the activity is still open.
                    onDownload();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
        }
    }

    private void onDownload() {
        // When no callback is pending, only the open-or-download action runs.
        if (pendingCallback != null) {
            pendingCallback.onDownloadClicked(downloadText);
        }
        AdActionUtils.openOrDownload(activity, adInfo);

    }
}
