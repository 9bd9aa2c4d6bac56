/*
 * Turns the system's answer to a permission request into one result per requested permission, then
 * passes the map and an all-granted flag to a callback. For each requested permission it scans the
 * parallel arrays of answered names and codes. A granted code gives GRANTED. A denial gives
 * SELECTED_NO_PROMPTED when PermissionHelper reports the permission as permanently denied, and
 * otherwise UN_GRANTED stays. The callback field is cleared before the callback is invoked, so any
 * later answer finds it null and returns.
 */
package app.permission.dynamic;

import android.app.Activity;
import android.content.pm.PackageManager;

import app.permission.listener.PermissionResultListener;
import app.permission.util.PermissionHelper;

import com.bytedance.sdk.permission.dynamic_permission.callback.DynamicPermissionCallback;
import com.bytedance.sdk.permission.dynamic_permission.entity.DynamicPermissionResult;
import com.bytedance.sdk.permission.dynamic_permission.entity.DynamicPermissionResultType;

import java.util.HashMap;
import java.util.Map;

/**
 * Sorts the answer for each requested permission as SinglePermissionListener does; a permission
 * missing from the answer counts as not granted. The callback fires at most once.
 */
public class MultiPermissionListener implements PermissionResultListener {

    public String[] permissions;
    public DynamicPermissionCallback callback;

    public MultiPermissionListener(String[] permissions, DynamicPermissionCallback callback) {
        this.permissions = permissions;
        this.callback = callback;
    }

    @Override
    public void onPermissionResult(Activity activity, String[] resultPermissions, int[] grantResults) {
        if (callback == null) {
            return;
        }
        Map<String, DynamicPermissionResult> results = new HashMap<>();
        boolean allGranted = true;
        for (String permission : permissions) {
            DynamicPermissionResultType type = DynamicPermissionResultType.UN_GRANTED;
            // The scan stops at the shorter of the two arrays, so a name without a code at its
            // index counts as absent and stays UN_GRANTED; for example, names [A, B] with codes
            // [0] only ever check A.
            for (int i = 0; i < resultPermissions.length && i < grantResults.length; i++) {
                if (resultPermissions[i].equals(permission)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        type = DynamicPermissionResultType.GRANTED;
                    } else if (PermissionHelper.isPermanentlyDenied(activity, permission)) {
                        type = DynamicPermissionResultType.SELECTED_NO_PROMPTED;
                    }
                    // Only the first matching entry decides; a repeated name later in the answer
                    // is ignored.
                    break;
                }
            }
            // One non-GRANTED permission makes allGranted false for good; with an empty
            // permissions array the map is empty and allGranted stays true.
            allGranted &= type == DynamicPermissionResultType.GRANTED;
            results.put(permission, new DynamicPermissionResult(permission, type));
        }
        // The field is cleared before calling out, so a repeated or reentrant onPermissionResult
        // stops at the null check instead of reporting twice.
        DynamicPermissionCallback cb = callback;
        callback = null;
        cb.onResult(results, allGranted);
    }

    @Override
    public String[] getPermissions() {
        return permissions;
    }
}
