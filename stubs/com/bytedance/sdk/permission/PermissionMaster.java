// Stand-in for the permission library's entry point: hands out the app's own shared
// DynamicPermissionManager, which keeps the pending request between calls.
package com.bytedance.sdk.permission;

import app.permission.dynamic.DynamicPermissionManager;

import com.bytedance.sdk.permission.dynamic_permission.in.IDynamicPermission;

public class PermissionMaster {
    private static final DynamicPermissionManager MANAGER = new DynamicPermissionManager();

    public static IDynamicPermission createDynamicPermissionMaster() {
        return MANAGER;
    }
}
