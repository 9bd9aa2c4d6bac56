package app.permission.listener;

import android.app.Activity;

/**
 * Receives the system's answer to a permission request made by DynamicPermissionDelegateActivity.
 */
public interface PermissionResultListener {
    void onPermissionResult(Activity activity, String[] permissions, int[] grantResults);

    /**
     * The permissions this listener wants requested, in the order it was given them.
     */
    String[] getPermissions();
}
