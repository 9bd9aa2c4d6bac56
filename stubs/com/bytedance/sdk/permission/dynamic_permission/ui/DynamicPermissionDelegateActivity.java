// Stand-in for the permission library's invisible activity: it asks the system for the pending
// listener's permissions and hands the answer back to that listener.
package com.bytedance.sdk.permission.dynamic_permission.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.permission.dynamic.DynamicPermissionManager;
import app.permission.listener.PermissionResultListener;

import com.bytedance.sdk.permission.PermissionMaster;

public class DynamicPermissionDelegateActivity extends Activity {
    private static final int REQUEST_CODE = 1;
    private PermissionResultListener listener;

    public static void a(Context context) {
        Intent intent = new Intent(context, DynamicPermissionDelegateActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = ((DynamicPermissionManager) PermissionMaster.createDynamicPermissionMaster()).permissionListener;
        if (listener == null) {
            finish();
            return;
        }
        requestPermissions(listener.getPermissions(), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE && listener != null) {
            listener.onPermissionResult(this, permissions, grantResults);
        }
        finish();
    }
}
