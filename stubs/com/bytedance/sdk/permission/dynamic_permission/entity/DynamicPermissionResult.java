// Stand-in for the permission library's result of one permission.
package com.bytedance.sdk.permission.dynamic_permission.entity;

public class DynamicPermissionResult {
    public final String permission;
    public final DynamicPermissionResultType type;

    public DynamicPermissionResult(String permission, DynamicPermissionResultType type) {
        this.permission = permission;
        this.type = type;
    }
}
