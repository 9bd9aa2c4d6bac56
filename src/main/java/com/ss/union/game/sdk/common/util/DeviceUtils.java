/*
 * Each getter reads its value fresh on every call. App facts come through the package manager, and
 * device facts from Build, system services or /sys files. getVersionCode, getVersionName, appSign,
 * getImei and getCPUMaxFreqKHz catch any Throwable and fall back to 0 or ""; the other methods
 * have no catch.
 */
package com.ss.union.game.sdk.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * App and device facts read through the global context.
 */
public class DeviceUtils {

    /**
     * Fetched on each call, not cached.
     */
    private static Context context() {
        return GlobalApplicationUtils.getContext();
    }

    /**
     * The flags choose extra data to fill in, such as GET_SIGNATURES for the signatures array.
     */
    private static PackageInfo packageInfo(int flags) throws PackageManager.NameNotFoundException {
        return context().getPackageManager().getPackageInfo(context().getPackageName(), flags);
    }

    public static String getAppPackageName() {
        return context().getPackageName();
    }

    public static String getAppName() {
        return context().getPackageManager().getApplicationLabel(context().getApplicationInfo()).toString();
    }

    /**
     * 0 when the package lookup fails.
     */
    public static int getVersionCode() {
        try {
            return packageInfo(0).versionCode;
        } catch (Throwable t) {
            return 0;
        }
    }

    public static String getVersionName() {
        try {
            return packageInfo(0).versionName;
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * MD5 hex of the first signing certificate, "" when it can't be read.
     */
    public static String appSign() {
        try {
            // Only the first signer is hashed. A null or empty signatures array throws, and the
            // catch turns that into "".
            return DigestUtils.md5Hex(packageInfo(PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
        } catch (Throwable t) {
            return "";
        }
    }

    public static String appTargetSdkVersion() {
        return String.valueOf(context().getApplicationInfo().targetSdkVersion);
    }

    public static String appMinSdkVersion() {
        // ApplicationInfo.minSdkVersion exists from API 24 (N); earlier releases get "".
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? String.valueOf(context().getApplicationInfo().minSdkVersion) : "";
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getOsApi() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * "" without READ_PHONE_STATE or where the system no longer hands it out.
     */
    public static String getImei() {
        try {
            // getDeviceId throws SecurityException without the permission, which the catch turns
            // into "". A null result also becomes "".
            String imei = ((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Highest cpuinfo_max_freq of all cores, 0 when none can be read.
     */
    public static int getCPUMaxFreqKHz() {
        int max = 0;
        // Cores whose file is missing or unreadable, for example offline cores, are skipped by the
        // empty catch. The values are in kHz as the file stores them, so cores reading 1800000 and
        // 2400000 give 2400000.
        for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) {
            try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq"))) {
                // An empty file makes readLine return null. The resulting NullPointerException is
                // caught, and that core is skipped.
                max = Math.max(max, Integer.parseInt(reader.readLine().trim()));
            } catch (Throwable ignored) {
            }
        }
        return max;
    }

    /**
     * Total RAM in bytes.
     */
    public static long getTotalMemory() {
        // getMemoryInfo fills totalMem in this object.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem;
    }
}
