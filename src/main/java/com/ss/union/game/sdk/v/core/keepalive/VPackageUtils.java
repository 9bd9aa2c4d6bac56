/*
 * Chooses which installed host package the keep-alive code talks to, and offers related package
 * checks. initMmyPkg asks the package manager for activities handling a fixed intent action and
 * may replace the default package with the first match. getMmyPkg then serves that shared static
 * value to the connection, the manager and the install check. is64Abi inspects an APK's zip
 * entries for 32-bit ARM native libraries.
 */
package com.ss.union.game.sdk.v.core.keepalive;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ss.union.game.sdk.common.util.AppUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class VPackageUtils {

    private static final String TAG = "VPackageUtils";
    /**
     * Shared mutable value that only initMmyPkg changes, so any read before initialization gets
     * this default.
     */
    private static String mmyPkg = "com.playgame.havefun";

    /**
     * Never returns null. On a null context, a null package manager or a failed query, it returns
     * whatever was collected, possibly an empty list.
     */
    public static List<String> getAllMmyPkg(Context context) {
        List<String> list = new ArrayList<>();
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                try {
                    List<ResolveInfo> allMmyPkg = packageManager.queryIntentActivities(new Intent("momoyu.intent.ad.MmyAdActivity"), PackageManager.MATCH_DEFAULT_ONLY);
                    LogUtils.log(TAG, "allMmyPkg = " + allMmyPkg);
                    // Order follows the package manager's result, and that order decides which
                    // package initMmyPkg picks.
                    for (ResolveInfo resolveInfo : allMmyPkg) {
                        list.add(resolveInfo.activityInfo.packageName);
                        LogUtils.log(TAG, resolveInfo.activityInfo.packageName);
                    }
                    return list;
                } catch (Exception e) {
                    e.printStackTrace();
                    return list;
                }
            }
        }
        LogUtils.log(TAG, "activity == null " + (context == null));
        // Checks context for null first, so this log line cannot throw.
        LogUtils.log(TAG, "activity.getPackageManager() == null " + (context == null || context.getPackageManager() == null));
        return list;
    }

    public static String getMmyPkg() {
        return mmyPkg;
    }

    // Picks the first matching host package unless the default one is installed.
    public static void initMmyPkg(Context context) {
        // Example: matches [a, b] without the default select a; matches that include the default
        // keep the default; no matches keep the current value.
        List<String> allMmyPkg = getAllMmyPkg(context);
        if (allMmyPkg != null && !allMmyPkg.isEmpty()) {
            if (!allMmyPkg.contains("com.playgame.havefun")) {
                mmyPkg = allMmyPkg.get(0);
            }

        }
        LogUtils.log(TAG, "多包共存时通信包 MmyPkg" + mmyPkg);
    }

    /**
     * Any entry path containing lib/armeabi, which also covers lib/armeabi-v7a, returns false at
     * once. An archive with no such entries, or one that cannot be opened, counts as 64-bit.
     */
    public static boolean is64Abi(File file) {
        try (ZipFile zipFile = new ZipFile(file)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.contains("lib/armeabi") || name.contains("lib/armeabi-v7a")) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Checks whichever package initMmyPkg selected, or the default if it has not run.
     */
    public static boolean isInstallVApp() {
        return AppUtils.isInstalledApp(getMmyPkg());
    }

}
