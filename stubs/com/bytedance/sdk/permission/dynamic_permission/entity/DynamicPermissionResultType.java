// Stand-in for the permission library's result kinds.
package com.bytedance.sdk.permission.dynamic_permission.entity;

public enum DynamicPermissionResultType {
    GRANTED, UN_GRANTED, SELECTED_NO_PROMPTED
}
