/*
 * Queues an APK download with the system DownloadManager and returns right after enqueueing,
 * without giving back the download id.
 */
package com.ss.union.game.sdk.common.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

public class DownloadUtils {

    /**
     * Hands the download to the system DownloadManager, saved as <appName>.apk in the app's
     * external Downloads folder.
     */
    public static void downloadUrlLink(String url, String appName, boolean showNotification) {
        Context context = GlobalApplicationUtils.getContext();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(appName);
        // VISIBILITY_VISIBLE_NOTIFY_COMPLETED shows progress and a completion notification.
        // VISIBILITY_HIDDEN needs the DOWNLOAD_WITHOUT_NOTIFICATION permission.
        request.setNotificationVisibility(showNotification
                ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                : DownloadManager.Request.VISIBILITY_HIDDEN);
        // The file goes under getExternalFilesDir(DIRECTORY_DOWNLOADS), named with appName, which
        // is also the notification title.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, appName + ".apk");
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
