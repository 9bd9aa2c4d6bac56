/*
 * Stand-in for the host framework's AppUtils, which is not available here: only getMetaValue,
 * which ResourceUtils calls to read the manifest meta-data of the app's own package.
 */
package com.lemon.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppUtils {

    /**
     * The meta-data value as text, null when it is absent or can't be read.
     */
    public static String getMetaValue(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (Throwable t) {
            return null;
        }
    }
}
