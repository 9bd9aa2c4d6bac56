package com.ss.union.game.sdk.v.vad.ad.banner.contract;

import android.view.View;

/**
 * What the ad banner and its detail screen tell their host.
 */
public class AdBannerContract {
    public interface AdBannerCallback {
        void onDownloadClicked(View view);
    }
}
