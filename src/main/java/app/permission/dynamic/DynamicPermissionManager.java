/*
 * Implements the dynamic permission interface. isGranted answers at once from the runtime
 * permission and its matching app op. The request methods store a result listener in the public
 * permissionListener field and then call DynamicPermissionDelegateActivity.a with the context.
 * Every request overwrites that one field, so only the latest listener is held.
 */
package app.permission.dynamic;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import app.permission.listener.PermissionResultListener;
import app.permission.util.PermissionConfig;
import app.permission.util.PermissionHelper;

import com.bytedance.sdk.permission.dynamic_permission.callback.DynamicPermissionCallback;
import com.bytedance.sdk.permission.dynamic_permission.callback.SingleDynamicPermissionCallback;
import com.bytedance.sdk.permission.dynamic_permission.in.IDynamicPermission;
import com.bytedance.sdk.permission.dynamic_permission.ui.DynamicPermissionDelegateActivity;

public class DynamicPermissionManager implements IDynamicPermission {
    public PermissionResultListener permissionListener;

    @Override
    public boolean isGranted(Context context, String permission) {
        // When PermissionConfig.shouldSkipCheck() is true, every permission is reported as granted
        // without asking the system.
        if (!PermissionConfig.shouldSkipCheck()) {
            int pid = android.os.Process.myPid();
            int uid = android.os.Process.myUid();
            String packageName = context.getPackageName();
            // -1 matches no AppOps mode, so any path that leaves it unset ends in false: a denied
            // runtime permission, or no package name found.
            int result = -1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkPermission(permission, pid, uid) != PackageManager.PERMISSION_DENIED) {
                    // 运行时权限已授予时还需检查对应的 AppOps
                    String op = AppOpsManager.permissionToOp(permission);
                    if (op != null) {
                        if (packageName == null) {
                            // With no package name from the context, the first package sharing
                            // this uid is used; a null or empty list leaves it null and the check
                            // fails.
                            String[] packages = context.getPackageManager().getPackagesForUid(uid);
                            packageName = (packages != null && packages.length > 0) ? packages[0] : null;
                        }
                        if (packageName != null) {
                            AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
                            if (appOpsManager != null) {
                                // noteProxyOpNoThrow returns a mode instead of throwing; only
                                // MODE_ALLOWED passes, so MODE_IGNORED or MODE_ERRORED gives
                                // false.
                                result = appOpsManager.noteProxyOpNoThrow(op, packageName);
                            } else {
                                result = AppOpsManager.MODE_ALLOWED;
                            }
                        }
                    } else {
                        result = AppOpsManager.MODE_ALLOWED;
                    }
                }
            } else {
                // Before Android M permissions are granted at install time, so no runtime or
                // AppOps check is made.
                result = AppOpsManager.MODE_ALLOWED;
            }
            if (result != AppOpsManager.MODE_ALLOWED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isSelectedNoPrompt(Activity activity, String permission) {return PermissionHelper.isPermanentlyDenied(activity, permission);}

    @Override
    public void requestPermission(Context context, DynamicPermissionCallback callback, String... permissions) {
        // A second request made before the first result arrives replaces this listener.
        permissionListener = new MultiPermissionListener(permissions, callback);
        DynamicPermissionDelegateActivity.a(context);
    }

    @Override
    public void requestPermission(Context context, String... permissions) {
        // Passes a null callback to the multi-permission overload.
        requestPermission(context, null, permissions);
    }

    @Override
    public void requestSinglePermission(Context context, String permission, SingleDynamicPermissionCallback singlePermissionCallback) {
        permissionListener = new SinglePermissionListener(permission, singlePermissionCallback);
        DynamicPermissionDelegateActivity.a(context);
    }

}
