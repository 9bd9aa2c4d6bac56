/*
 * Turns a system permission-request result into one DynamicPermissionResult for a single named
 * permission and hands it to the stored callback at most once. It finds the permission's index in
 * the result arrays and reads the grant code at that index. On denial it asks PermissionHelper
 * whether a rationale would still be shown, to tell a permanent refusal from a plain one.
 */
package app.permission.dynamic;

import android.app.Activity;
import android.content.pm.PackageManager;

import app.permission.listener.PermissionResultListener;
import app.permission.util.PermissionHelper;

import com.bytedance.sdk.permission.dynamic_permission.callback.SingleDynamicPermissionCallback;
import com.bytedance.sdk.permission.dynamic_permission.entity.DynamicPermissionResult;
import com.bytedance.sdk.permission.dynamic_permission.entity.DynamicPermissionResultType;

/**
 * 权限请求监听实现类 系统权限申请结果的监听
 */
public class SinglePermissionListener implements PermissionResultListener {

    public String permissionName;
    public SingleDynamicPermissionCallback callback;
    public SinglePermissionListener(String permission,
                                    SingleDynamicPermissionCallback singlePermissionCallback) {
        this.permissionName = permission;
        this.callback = singlePermissionCallback;
    }

    @Override
    public void onPermissionResult(Activity activity, String[] permissions, int[] grantResults) {
        if (callback != null) {
            // Only the first entry equal to permissionName is used, and nothing is reported if it
            // is absent. grantResults is read at the same index, so it must be at least as long.
            // Example: permissions {CAMERA, RECORD_AUDIO}, grantResults {GRANTED, DENIED} and
            // permissionName RECORD_AUDIO give i = 1 and a denial result.
            for (int i = 0; i < permissions.length; i++){
                if (permissions[i].equals(permissionName)){
                    DynamicPermissionResult result;
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        result = new DynamicPermissionResult(permissionName, DynamicPermissionResultType.GRANTED);
                    } else {
                        if (PermissionHelper.isPermanentlyDenied(activity, permissions[i])) {
                            // 用户选择过“不再提醒”
                            result = new DynamicPermissionResult(permissionName, DynamicPermissionResultType.SELECTED_NO_PROMPTED);
                        } else {
                            // 用户仅仅选择了“拒绝”
                            result = new DynamicPermissionResult(permissionName, DynamicPermissionResultType.UN_GRANTED);
                        }
                    }
                    if (callback != null) {
                        callback.onResult(result);
                        // Clearing the callback makes any later call to this listener do nothing.
                        callback = null;
                    }
                    return;
                }
            }
        }
    }

    @Override
    public String[] getPermissions() {
        return new String[]{permissionName};
    }
}
