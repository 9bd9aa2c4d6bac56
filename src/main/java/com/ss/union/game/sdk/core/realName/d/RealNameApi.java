/*
 * Sends the three real-name HTTP POST requests and turns each reply into an LGRealNameCallback
 * result. checkDeviceRealName asks about the device with no extra parameters. verifyRealName
 * submits the ID number and name with a timestamp and an MD5 token from generateToken.
 * validateIdentity submits them with the logged-in user's open id and login token. Each anonymous
 * ICoreNetCallback routes onNetSuccess/onNetError through typed handleSuccess/handleError helpers,
 * which run the inherited handling and then read has_identify_validated and is_adult from the
 * reply's data object. Only validateIdentity also saves the returned state to the account before
 * calling back.
 */
package com.ss.union.game.sdk.core.realName.d;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.MD5Utils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;

import org.json.JSONObject;

public class RealNameApi {

    /**
     * The token is the MD5 of a fixed prefix, name, ID code, app id, device id, package name and
     * timestamp, closed by the same prefix. The timestamp must equal the value sent as the
     * timestamp parameter, so verifyRealName computes it once and passes it to both.
     */
    private static String generateToken(String identifyCode, String identifyName, long timestamp) {
        String prefix = "light_game_sdk";
        return MD5Utils.getMD5Str(prefix + identifyName + identifyCode + AppIdManager.lgAppID() + AppLogManager.getInstance().getDid() + DeviceUtils.getAppPackageName() + timestamp + prefix);
    }

    /**
     * 未实名，无token情况下，查询设备是否实名认证
     *
     * @param callback
     */
    public static void checkDeviceRealName(final LGRealNameCallback callback) {
        ACoreRequestPost request = CoreNetClient.post(CoreUrls.RealName.URL_CHECK_DEVICE_REAL_NAME);
        request.api(new ICoreNetCallback() {
            public void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                // Calls the inherited onNetSuccess, because this class's own onNetSuccess override
                // would loop back here; a null callback skips parsing entirely.
                super.onNetSuccess(request, response);
                if (callback != null) {
                    JSONObject data = response.data.optJSONObject("data");
                    if (data != null) {
                        // optBoolean yields false for a missing key, so a data object lacking
                        // either field reports that value as false.
                        callback.onSuccess(data.optBoolean("has_identify_validated"), data.optBoolean("is_adult"));
                    } else {
                        // A reply without a data object becomes failure 10007 with a retry message
                        // rather than a success with default values.
                        callback.onFail(10007, "网络请求失败，请重试" + "(100017)");
                    }
                }
            }

            public void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetError(request, response);
                if (callback != null) {
                    // Errors pass the response's own code and message through unchanged.
                    callback.onFail(response.code(), response.message());
                }
            }

            // The cast holds because this callback is attached to the ACoreRequestPost created
            // above; both untyped methods delegate to the typed helpers.
            @Override
            public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                handleError((ACoreRequestPost) request, response);
            }

            @Override
            public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                handleSuccess((ACoreRequestPost) request, response);
            }
        });
    }

    /**
     * 直接使用身份证、姓名等信息，进行实名认证
     *
     * @param identifyCode
     * @param identifyName
     * @param callback
     */
    public static void verifyRealName(String identifyCode, String identifyName, final LGRealNameCallback callback) {
        // Seconds since the epoch by integer division; for example, 1234567890123 ms becomes
        // 1234567890.
        long timestamp = System.currentTimeMillis() / 1000;
        ACoreRequestPost request = (ACoreRequestPost) CoreNetClient.post(CoreUrls.RealName.URL_DEVICE_REAL_NAME).param("app_id", AppIdManager.lgAppID())
                .param("identify_code", identifyCode)
                .param("identify_name", identifyName)
                .param("timestamp", "" + timestamp)
                .param("token", generateToken(identifyCode, identifyName, timestamp));
        request.api(new ICoreNetCallback() {
            public void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetSuccess(request, response);
                if (callback != null) {
                    JSONObject data = response.data.optJSONObject("data");
                    if (data != null) {
                        callback.onSuccess(data.optBoolean("has_identify_validated"), data.optBoolean("is_adult"));
                    } else {
                        callback.onFail(10007, "网络请求失败，请重试" + "(100017)");
                    }
                }
            }

            public void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetError(request, response);
                if (callback != null) {
                    callback.onFail(response.code(), response.message());
                }
            }

            @Override
            public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                handleError((ACoreRequestPost) request, response);
            }

            @Override
            public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                handleSuccess((ACoreRequestPost) request, response);
            }
        });
    }

    /**
     * 已经登录了，有token和opendId了，就使用这些信息，再次触发实名认证
     *
     * @param identifyCode
     * @param identifyName
     * @param callback
     */
    public static void validateIdentity(String identifyCode, String identifyName, final LGRealNameCallback callback) {
        // Unlike verifyRealName, no timestamp or generated token is sent; the stored login token
        // and the current user's open id identify the request.
        ACoreRequestPost request = (ACoreRequestPost) CoreNetClient.post(CoreUrls.RealName.URL_IDENTIFY_VALIDATE).param("app_id", AppIdManager.lgAppID())
                .param("identify_code", identifyCode)
                .param("identify_name", identifyName)
                .param("user_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("token", LGAccountDataUtil.getLoginToken());
        request.api(new ICoreNetCallback() {
            public void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetSuccess(request, response);
                JSONObject data = response.data.optJSONObject("data");
                if (data != null) {
                    boolean hasIdentifyValidated = data.optBoolean("has_identify_validated");
                    boolean isAdult = data.optBoolean("is_adult");
                    // Saved before and independently of the callback check, so the account's
                    // real-name state updates even when callback is null.
                    LGAccountDataUtil.refreshRealNameInfoAndSave(hasIdentifyValidated, isAdult);

                    if (callback != null) {
                        callback.onSuccess(hasIdentifyValidated, isAdult);
                    }
                } else { //返回data部分为空
                    if (callback != null) {
                        // The same 10007 failure as the other requests when data is missing;
                        // nothing is saved in that case.
                        callback.onFail(10007, "网络请求失败，请重试" + "(100017)");
                    }
                }
            }

            public void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetError(request, response);
                if (callback != null) {
                    callback.onFail(response.code(), response.message());
                }
            }

            @Override
            public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                handleError((ACoreRequestPost) request, response);
            }

            @Override
            public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                handleSuccess((ACoreRequestPost) request, response);
            }
        });
    }
}
