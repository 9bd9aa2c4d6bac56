package com.ss.union.game.sdk.v.vad.ad.banner.detail;

import android.app.Activity;
import android.os.Bundle;

import com.ss.union.game.sdk.common.util.ResourceUtils;

/**
 * The ad detail screen when the game runs in landscape; AdBannerDetailController does the work.
 */
public class AdBannerDetailLandscapeActivity extends Activity {
    private AdBannerDetailController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("v_activity_ad_banner_detail"));
        controller = new AdBannerDetailController(this, ResourceUtils.getString("lg_app_id"));
        controller.load(getIntent());
    }

    @Override
    protected void onDestroy() {
        controller.release();
        super.onDestroy();
    }
}
