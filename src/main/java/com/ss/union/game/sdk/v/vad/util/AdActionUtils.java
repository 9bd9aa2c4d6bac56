package com.ss.union.game.sdk.v.vad.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ss.union.game.sdk.common.util.AppUtils;
import com.ss.union.game.sdk.common.util.DownloadUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.v.vad.model.AdInfo;

/**
 * What the ad's buttons do: open the promoted app when it is installed, else download it; show its
 * privacy policy in the browser.
 */
public class AdActionUtils {

    public static boolean isAppInstalled(AdInfo adInfo) {
        // Only the package name is checked; the installed version is not compared.
        return AppUtils.isInstalledApp(adInfo.getPackageName());
    }

    /**
     * Any failure to start a viewer, such as no app for the URL, ends in a toast rather than a
     * crash.
     */
    public static void openPrivacy(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            ToastUtils.getInstance().toast("无法打开隐私政策");
        }
    }

    public static void openOrDownload(Activity activity, AdInfo adInfo) {
        if (isAppInstalled(adInfo)) {
            activity.startActivity(AppUtils.getLaunchIntentForPackage(activity, adInfo.getPackageName()));
        } else {
            DownloadUtils.downloadUrlLink(adInfo.getDownloadUrl(), adInfo.getName(), true);
        }
    }
}
