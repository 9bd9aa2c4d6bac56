/*
 * Static helpers around the package manager and activity starts: checking whether a package is
 * installed, getting its launch intent, opening a URL in a browser, and reading the debuggable
 * flag.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

public class AppUtils {

    /**
     * Any Throwable, including NameNotFoundException for an absent package, gives false.
     */
    public static boolean isInstalledApp(String packageName) {
        try {
            GlobalApplicationUtils.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static Intent getLaunchIntentForPackage(Context context, String packageName) {
        // Null when the package has no launcher activity or is not installed.
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    public static void openSystemBrowser(String url) {
        ActivityUtils.startActivity(GlobalApplicationUtils.getContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)), null);
    }

    /**
     * True when the app's manifest marks it debuggable.
     */
    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
