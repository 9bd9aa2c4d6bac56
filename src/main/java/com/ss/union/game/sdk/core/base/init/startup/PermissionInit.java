package com.ss.union.game.sdk.core.base.init.startup;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestPermissionCallback;
import com.ss.union.game.sdk.core.base.init.fragment.PermissionFragment;

import java.util.List;

/**
 * Startup step that asks for the host's start-up permissions (the lg_permission_request array),
 * keeping the 48-hour window. It finishes on the result, granted or not.
 */
public class PermissionInit extends FlowItem {
    @Override
    public void doIt() {
        PermissionFragment.startRequestPermission(false,
                ResourceUtils.getStringArray("lg_permission_request", new String[0]),
                new LGRequestPermissionCallback() {
                    @Override
                    public void onRequestPermissionResult(List<String> grantedPermissions, List<String> deniedPermissions) {
                        // Denied permissions do not fail init. The step ends either way.
                        finish();
                    }
                });
    }
}
