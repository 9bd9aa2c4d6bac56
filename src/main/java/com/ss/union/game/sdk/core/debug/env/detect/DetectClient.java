/*
 * Sends one POST to the environment-detection endpoint and turns the answer into a DetectReport
 * for the caller's DetectCallback. Nothing is sent, and the callback is never called, when the app
 * config has environment checking switched off. A response whose body carries a "data" object is
 * parsed and passed to onSuccess. A network error, or a body without "data", goes to onFail with
 * the response's code and message.
 */
package com.ss.union.game.sdk.core.debug.env.detect;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.core.base.callback.GameSDKResult;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.constant.LGUris;
import com.ss.union.game.sdk.core.debug.env.detect.callback.DetectCallback;
import com.ss.union.game.sdk.core.debug.env.detect.model.DetectReport;

import org.json.JSONObject;

public class DetectClient {

    public static final String detectPath =  LGUris.path("/game_sdk/light_game/detect");

    private DetectClient() { }

    /**
     * The holder class is loaded on the first getInstance() call, so the single instance is
     * created lazily. JVM class initialisation makes that creation happen only once, even with
     * several threads.
     */
    private static class SingletonHolder {
        static DetectClient instance = new DetectClient();
    }

    public static DetectClient getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Read on every detect() call, so a config change takes effect on the next request.
     */
    private boolean isEnvCheckOpen() {
        return ConfigManager.AppConfig.isOpenEnvCheck();
    }


    /**
     * Returns at once with no callback when environment checking is off, so callers cannot rely on
     * hearing back.
     */
    public void detect(final DetectCallback<DetectReport> callback) {
        if (!isEnvCheckOpen()) return;
        try {
            // The request carries the secret app id as init_param. It also sends an empty JSON
            // object for ad_rit and an empty JSON array for detect_items.
            CoreNetClient.post(detectPath)
                    .param("init_param", AppIdManager.secretAppId())
                    .param("ad_rit", "{}")
                    .param("detect_items", "[]")
                    .json(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
                        @Override
                        public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                            super.onNetSuccess(request, response);
                            // A null callback is allowed here: the response is then simply
                            // ignored.
                            if (callback != null) {
                                // The callback gets the report parsed from the "data" object of
                                // the response body; a body without one is a failure.
                                JSONObject data = response.data.optJSONObject("data");
                                if (data == null) {
                                    callback.onFail(response.code(), response.message());
                                    return;
                                }
                                // The parse does not check content: a malformed "data" object
                                // still reaches onSuccess as a report with default values.
                                DetectReport detectInfo = new DetectReport();
                                detectInfo.fromJson(data.toString());
                                callback.onSuccess(detectInfo);
                            }
                        }

                        @Override
                        public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                            super.onNetError(request, response);
                            if (callback != null) {
                                callback.onFail(response.code(), response.message());
                            }
                        }
                    });
        } catch (Exception e) {
            // An exception thrown while building or sending the request is reported as
            // ERRNO_UNKNOWN with the exception's message.
            callback.onFail(GameSDKResult.ERRNO_UNKNOWN, e.getMessage());
        }
    }

}
