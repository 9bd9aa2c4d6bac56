/*
 * Answers connectivity questions through the application context that GlobalApplicationUtils
 * holds. Both checks rely on activeNetwork, which turns any failure into null, including a context
 * that is not yet set. Callers read that null as offline, so "none" or false comes back before
 * init rather than an exception.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    private static NetworkInfo activeNetwork() {
        try {
            Context context = GlobalApplicationUtils.getContext();
            return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        } catch (Throwable t) {
            return null;
        }
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "5g", "4g", "mobile" for other cellular types, or "none" when offline.
     */
    public static String getNetworkAccessType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Every connected network that is not Wi-Fi is classed by its subtype alone. NR gives
        // "5g", LTE gives "4g", and any other subtype gives "mobile".
        if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_NR) {
            return "5g";
        }
        return info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE ? "4g" : "mobile";
    }

    public static String getMacAddress() {
        try {
            WifiManager wifi = (WifiManager) GlobalApplicationUtils.getContext().getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Throwable t) {
            return "";
        }
    }
}
