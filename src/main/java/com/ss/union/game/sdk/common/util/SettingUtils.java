package com.ss.union.game.sdk.common.util;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingUtils {

    public static class Permission {

        /**
         * Opens this app's details page in the system settings; the result comes back to the
         * fragment with requestCode.
         */
        public static void goToPermissionSettingPage(Fragment fragment, int requestCode) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", fragment.getActivity().getPackageName(), null));
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
