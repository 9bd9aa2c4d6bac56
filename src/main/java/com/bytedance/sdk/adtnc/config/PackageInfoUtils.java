/*
 * Wraps two platform queries so that any failure, such as a missing system service or a package
 * manager error, gives a neutral result instead of an exception.
 */
package com.bytedance.sdk.adtnc.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state and the app's own declared providers.
 */
public class PackageInfoUtils {
    public static boolean isNetworkConnected(Context context) {
        try {
            // getActiveNetworkInfo returns null when no network is active, which reads as not
            // connected; a null service throws and also ends in false.
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Null when the package can't be read.
     */
    public static ProviderInfo[] getProviders(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        } catch (Throwable e) {
            return null;
        }
    }
}
