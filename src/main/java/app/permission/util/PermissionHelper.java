/*
 * Treats a permission as permanently denied when no rationale would be shown, unless
 * PermissionConfig.shouldSkipCheck() is true.
 */
package app.permission.util;

import android.app.Activity;

public class PermissionHelper {

    /**
     * 权限被拒绝且系统不再弹出说明时返回 true
     */
    public static boolean isPermanentlyDenied(Activity activity, String permission) {
        if (PermissionConfig.shouldSkipCheck()) {
            return false;
        }
        return !activity.shouldShowRequestPermissionRationale(permission);
    }
}
