package com.ss.union.game.sdk.v.vad.ad.banner.detail;

/**
 * The ad detail screen when the game runs in landscape: the portrait screen's work, with the
 * landscape orientation its manifest entry gives.
 */
public class AdBannerDetailLandscapeActivity extends AdBannerDetailPortraitActivity {
}
