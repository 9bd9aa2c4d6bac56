/*
 * Fetches the age-tips text by posting device specs and the app id to the config endpoint. The
 * JSON reply is parsed into a GameSDKOption, stored through GameOptionConfig, and its ageTips.tips
 * text goes to the callback. Network errors pass on the network layer's code and message, and
 * exceptions thrown while building or sending the request become ERRNO_UNKNOWN.
 */
package com.ss.union.game.sdk.core.age_tips;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.callback.CoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.core.base.callback.GameSDKResult;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.base.init.config.GameOptionConfig;

import org.json.JSONObject;

public class AgeTipsRequest {
    private static final String TAG = "LGAgeTipsHttp";

    public static void fetchAgeTips(final CoreNetCallback<String> callback) {
        try {
            // CPU 最高频率 (MHz) 和总内存 (MB)
            int cpuFreq = DeviceUtils.getCPUMaxFreqKHz() / 1000;
            // Bytes to MB, e.g. 4,294,967,296 bytes gives 4096.
            long ramMem = DeviceUtils.getTotalMemory() / 1048576L;
            CoreNetClient.post(CoreUrls.URL_CONFIG)
                    .param("sup_record_screen","1")
                    .param("ram_mem",ramMem)
                    .param("cpu_freq",cpuFreq)
                    .param("appID", AppIdManager.lgAppID())
                    .api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
                        @Override
                        public void onNetSuccess(ACoreRequestPost req, CoreNetResponse<JSONObject, ACoreRequestPost> resp) {
                            GameSDKOption option = GameSDKOption.fromJson(resp.data);
                            // 刷新配置
                            GameOptionConfig.GameOption.updateGameOption(option);
                            if (option != null && !TextUtils.isEmpty(option.ageTips.tips)) {
                                callback.onSuccess(option.ageTips.tips);
                            } else {
                                // An error status (no option) or empty content fails with the same
                                // -202 code that the exception path uses.
                                callback.onError(GameSDKResult.ERRNO_UNKNOWN, "系统错误，请稍后再试");
                            }
                        }

                        @Override
                        public void onNetError(ACoreRequestPost req, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                            // Lets the base callback do its own error handling before the caller
                            // is told.
                            super.onNetError(req, response);
                            callback.onError(response.code(), response.message());
                        }
                    });
        } catch (Exception e) {
            // e.getMessage() may be null, so callers must not rely on a non-null message here.
            callback.onError(GameSDKResult.ERRNO_UNKNOWN, e.getMessage());
        }
    }
}
