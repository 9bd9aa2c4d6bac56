// Stand-in for the permission library's interface, implemented by the app's DynamicPermissionManager.
package com.bytedance.sdk.permission.dynamic_permission.in;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.permission.dynamic_permission.callback.DynamicPermissionCallback;
import com.bytedance.sdk.permission.dynamic_permission.callback.SingleDynamicPermissionCallback;

public interface IDynamicPermission {
    boolean isGranted(Context context, String permission);

    boolean isSelectedNoPrompt(Activity activity, String permission);

    void requestPermission(Context context, DynamicPermissionCallback callback, String... permissions);

    void requestPermission(Context context, String... permissions);

    void requestSinglePermission(Context context, String permission, SingleDynamicPermissionCallback callback);
}
