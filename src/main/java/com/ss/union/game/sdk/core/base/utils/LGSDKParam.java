/*
 * Builds a new map of SDK identity values on each call, so a caller can add entries without
 * affecting anyone else's map.
 */
package com.ss.union.game.sdk.core.base.utils;

import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.core.base.constant.SDKVersion;

import java.util.HashMap;
import java.util.Map;

/**
 * Values that describe this SDK everywhere: in request params, event headers and crash tags.
 */
public class LGSDKParam {
    public static Map<String, String> commonParam() {
        Map<String, String> params = new HashMap<>();
        // The map holds only strings, so the version code is stored as text; a code of 1234, for
        // example, becomes "1234".
        params.put("sdk_version", String.valueOf(SDKVersion.LG_SDK_VERSION_CODE));
        params.put("sdk_version_name", SDKVersion.LG_SDK_VERSION_NAME);
        params.put("sdk_type", SDKVersion.LG_SDK_TYPE_U_SDK);
        params.put("device_platform", "android");
        params.put("package", DeviceUtils.getAppPackageName());
        return params;
    }
}
