/*
 * Offers two server calls for apps whose login config reports no user login: closing this device's
 * stored info, and querying its privacy info. Both first run the same gate (SDK initialised,
 * network available), then refuse if user login is enabled, then post the app id, package name and
 * device id. Each relays the outcome to the caller's callback. Closing also sends logoff analytics
 * events around the request and clears the real-name store once the server confirms.
 */
package com.ss.union.game.sdk.core.deviceInfo.impl;

import android.util.Log;

import com.ss.union.game.sdk.common.callback.IFailCallback;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.NetworkUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.callback.GameSDKResult;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.deviceInfo.callback.ICloseDeviceInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.callback.IQueryDevicePrivacyInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.common.AppInfoHelper;
import com.ss.union.game.sdk.core.deviceInfo.in.IDeviceInfoService;
import com.ss.union.game.sdk.core.deviceInfo.logoff.LogoffEventReporter;
import com.ss.union.game.sdk.core.realName.b.RealNameSpStore;
import com.ss.union.game.sdk.vgame.core.VGameCore;

import org.json.JSONObject;

/**
 * IDeviceInfoService 实现
 */
public class DeviceInfoServiceImpl implements IDeviceInfoService {
    private DeviceInfoServiceImpl() {
    }

    /**
     * Holder idiom: the single instance is built when getInstance first touches this class, using
     * JVM class initialisation.
     */
    private static class SingletonHolder {
        private static final DeviceInfoServiceImpl INSTANCE = new DeviceInfoServiceImpl();
    }

    public static DeviceInfoServiceImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void closeDeviceInfo(final ICloseDeviceInfoCallback closeCallback) {
        // The gate has already reported the failure to the callback or logged it, so returning
        // here is all that is left to do.
        if (!checkSdkAndNetwork(closeCallback)) {
            return;
        }
        // Both endpoints are only for setups with no user login; any other login mode gets code -2
        // before any request is sent.
        if (!ConfigManager.LoginConfig.isNoUserLogin()) {
            if (closeCallback != null) {
                closeCallback.onFail(-2, "接入账号功能, 不允许调用该接口");
            } else {
                Log.e("LGSDK", "callback is null...");
            }
            return;
        }

        // The request event is sent before posting, so every attempt is counted even when the call
        // later fails.
        LogoffEventReporter.reportLogoffRequest();
        CoreNetClient.post(CoreUrls.DeviceInfo.URL_POST_CLOSE_DEVICE_INFO)
                .param("app_id", AppIdManager.lgAppID())
                .param("package", DeviceUtils.getAppPackageName())
                .param("bd_did", AppLogManager.getInstance().getDid())
                .api(new ICoreNetCallback() {
                    // Reached via the onNetSuccess override below; super.onNetSuccess runs the
                    // base class handler, not that override, so it does not loop. The success
                    // event and the real-name store clear happen even with a null callback.
                    // optString yields an empty string if "message" is absent.
                    public void onQuerySucceeded(ACoreRequestPost post, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(post, response);
                        LogoffEventReporter.reportLogoffSuccess();
                        RealNameSpStore.clear();
                        if (closeCallback != null) {
                            String message = response.data.optString("message");
                            closeCallback.onSuccess(message);
                        }
                    }

                    // Mirrors the success path: super.onNetError runs the base class handler, then
                    // a failure event is sent and the response's code and message go to the
                    // callback unchanged.
                    public void onQueryFailed(ACoreRequestPost post, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetError(post, response);
                        LogoffEventReporter.reportLogoffFailure();
                        if (closeCallback != null) {
                            closeCallback.onFail(response.code(), response.message());
                        }
                    }

                    // The generic callbacks funnel into the typed handlers above by casting the
                    // request to ACoreRequestPost.
                    @Override
                    public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                        onQueryFailed((ACoreRequestPost) request, response);
                    }

                    @Override
                    public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                        onQuerySucceeded((ACoreRequestPost) request, response);
                    }
                });
    }

    @Override
    public void queryDevicePrivacyInfo(final IQueryDevicePrivacyInfoCallback queryCallback) {
        if (!checkSdkAndNetwork(queryCallback)) {
            return;
        }
        if (!ConfigManager.LoginConfig.isNoUserLogin()) {
            if (queryCallback != null) {
                queryCallback.onFail(-2, "接入账号功能, 不允许调用该接口");
            } else {
                Log.e("LGSDK", "callback is null...");
            }
            return;
        }

        CoreNetClient.post(CoreUrls.DeviceInfo.URL_POST_QUERY_DEVICE_INFO)
                .param("app_id", AppIdManager.lgAppID())
                .param("package", DeviceUtils.getAppPackageName())
                .param("bd_did", AppLogManager.getInstance().getDid())
                .api(new ICoreNetCallback() {
                    public void onQuerySucceeded(ACoreRequestPost post, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(post, response);
                        if (queryCallback != null) {
                            // optJSONObject gives null when "data" is missing or not an object,
                            // and that value is passed on to AppInfoHelper as is.
                            JSONObject tempJson = AppInfoHelper.insertAppInfoToJsonObject(response.data.optJSONObject("data"));

                            queryCallback.onQuerySuccess(tempJson.toString());
                        }
                    }

                    public void onQueryFailed(ACoreRequestPost post, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetError(post, response);
                        if (queryCallback != null) {
                            queryCallback.onFail(response.code(), response.message());
                        }
                    }

                    @Override
                    public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                        onQueryFailed((ACoreRequestPost) request, response);
                    }

                    @Override
                    public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                        onQuerySucceeded((ACoreRequestPost) request, response);
                    }
                });
    }

    /**
     * Returns true only when the SDK is initialised and the network is up. Otherwise it reports
     * one failure to the callback (the init check wins if both fail) and logs, then returns false
     * so the caller stops.
     */
    private boolean checkSdkAndNetwork(IFailCallback callback) {
        if (!VGameCore.isSdkInitSuccess()) {
            String errMsg = "SDK还未初始化完成";
            if (callback != null) {
                callback.onFail(GameSDKResult.ERRNO_SDK_HAS_NOT_INITIALIZED, errMsg);
                // The callback gets the Chinese message, while the log gets an English line
                // instead.
                errMsg = "SDK has not yet been initialized";
            } else {
                errMsg = "callback is null...";
            }
            Log.e("LGSDK", errMsg);
            return false;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            String errMsg = "网络异常，请保持网络连接畅通，再重新操作";
            // A network failure is reported with code 100 and, unlike the init case, the same text
            // is logged.
            int errCode = 100;
            if (callback != null) {
                callback.onFail(errCode, errMsg);
            } else {
                errMsg = "callback is null...";
            }
            Log.e("LGSDK", errMsg);
            return false;
        }
        return true;
    }

}
