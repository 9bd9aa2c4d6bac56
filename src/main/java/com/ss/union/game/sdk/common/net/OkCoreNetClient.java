/*
 * Implements the SDK's core network client on top of the library's NetClient. init sets up
 * NetClient with cookies, DNS, TNC and debug-gated logging. It also registers providers for common
 * headers and query parameters, which read the static CommonParams store that commonHeader and
 * commonParam write into. The get, post, download, trace and head factories wrap the matching
 * NetClient builder in a request bound to this client, so the per-type callbacks can call the
 * conversion helpers here. Those helpers turn a library NetResponse into a CoreNetResponse, and
 * the JSON-object pair also reads the server's message and error fields to choose success or
 * error.
 */
package com.ss.union.game.sdk.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.adnet.game.http.NetClient;
import com.bytedance.sdk.adnet.game.http.cb.ICommonParam;
import com.bytedance.sdk.adnet.game.http.cb.LogCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import okhttp3.MediaType;
import okhttp3.Response;
import com.ss.union.game.sdk.common.net.dns.Ok3HttpDNS;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestDownload;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestHead;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestTrace;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreHttpResponse;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetFileWrapper;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.net.tnc.Ok3TNCInterceptor;
import com.ss.union.game.sdk.common.util.NetworkUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import debug.DebugFlags;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class OkCoreNetClient extends ACoreNetClient {

    /**
     * A static store shared by every instance. Each accessor locks on the class, but the getters
     * return the live maps rather than copies.
     */
    private static class CommonParams {
        private static final Map<String, String> headers = new HashMap<>();
        private static final Map<String, String> params = new HashMap<>();

        static Map<String, String> getCommonHeaders() {
            synchronized (CommonParams.class) {
                return headers;
            }
        }

        static void putCommonHeader(String key, String value) {
            synchronized (CommonParams.class) {
                headers.put(key, value);
            }
        }

        /**
         * On every read, this refreshes the network access type under "ac" and the current epoch
         * milliseconds under "timestamp", overwriting any values put under those keys through
         * putCommonParam.
         */
        static Map<String, String> getCommonParams() {
            synchronized (CommonParams.class) {
                params.put("ac", NetworkUtils.getNetworkAccessType());
                params.put("timestamp", "" + System.currentTimeMillis());
                return params;
            }
        }

        static void putCommonParam(String key, String value) {
            synchronized (CommonParams.class) {
                params.put(key, value);
            }
        }
    }

    /**
     * Returns null for a null type, an empty string form, or any parse failure, so callers must
     * handle a missing media type.
     */
    final CoreNetFileWrapper.MediaType toMediaType(MediaType mediaType) {
        try {
            if (mediaType != null && !TextUtils.isEmpty(mediaType.toString())) {
                return CoreNetFileWrapper.MediaType.parse(mediaType.toString());
            }
        } catch (Throwable ign) {
        }
        return null;
    }

    /**
     * Copies every field of the library response unchanged and attaches the core request, so
     * callbacks see that request rather than the library builder.
     */
    final <R extends ICoreNetRequest, T, R1 extends NetBuilder> CoreNetResponse<T, R> toCoreResponse(
            R request, NetResponse<T, R1> response
    ) {
        return new CoreNetResponse<T, R>(
                response.data, response.httpCode, response.httpMessage,
                response.httpBody, response.code, response.message,
                response.error, response.headers, request
        );
    }

    // Success only when the server reports message "success"; otherwise error details come from "data".
    final <R extends ICoreNetRequest, R1 extends NetBuilder> void dispatchJsonResult(
            R request, NetResponse<JSONObject, R1> response,
            ICoreNetCallback<JSONObject, R> callback
    ) {
        if (callback != null) {
            CoreNetResponse<JSONObject, R> coreResponse = toCoreResponse(request, response);
            // server_timestamp is read in seconds; when it is absent the local clock is used, so
            // 5000 ms becomes 5.
            coreResponse.serverTimestampS = response.data.optLong("server_timestamp", System.currentTimeMillis() / 1000L);
            if ("success".equals(response.data.optString("message"))) {
                callback.onNetSuccess(request, coreResponse);
            } else {
                // The fallback is set first. If the nested data object is missing, errorJo is
                // null, the exception is swallowed, and the error keeps code -1 with the raw body
                // as its message. For
                // {"message":"fail","data":{"error_code":1001,"error_msg":"bad"}}, the second call
                // yields code 1001, message "bad" and an empty log id.
                coreResponse.serverError(-1, response.httpBody, "");
                try {
                    JSONObject errorJo = response.data.optJSONObject("data");
                    coreResponse.serverError(
                            errorJo.optInt("error_code", -1),
                            errorJo.optString("error_msg", coreResponse.httpBody),
                            errorJo.optString("logid", "")
                    );
                } catch (Throwable ignore) {
                }
                callback.onNetError(request, coreResponse);
            }
        }
    }

    final <R extends ICoreNetRequest, R1 extends NetBuilder> CoreNetResponse<CoreHttpResponse, R> toHttpResponse(
            R request, NetResponse<Response, R1> response
    ) {
        return new CoreNetResponse<CoreHttpResponse, R>(
                new CoreHttpResponse(response.data), response.httpCode, response.httpMessage,
                response.httpBody, response.code, response.message,
                response.error, response.headers, request
        );
    }

    final <R extends ICoreNetRequest, R1 extends NetBuilder> void dispatchJsonError(
            R request, NetResponse<JSONObject, R1> response,
            ICoreNetCallback<JSONObject, R> callback
    ) {
        if (callback != null) {
            CoreNetResponse<JSONObject, R> coreResponse = toCoreResponse(request, response);
            // The error path does not read a server timestamp from the payload, so the local clock
            // in seconds is used.
            coreResponse.serverTimestampS = System.currentTimeMillis() / 1000L;
            // With an empty body, the error fields stay as toCoreResponse copied them. Otherwise
            // the body is parsed as JSON and its data object overrides the -1 fallback; a parse
            // failure or a missing data object leaves the fallback in place.
            if (!TextUtils.isEmpty(response.httpBody)) {
                coreResponse.serverError(-1, response.httpBody, "");
                try {
                    JSONObject body = new JSONObject(response.httpBody);
                    JSONObject errorJo = body.optJSONObject("data");
                    coreResponse.serverError(
                            errorJo.optInt("error_code", -1),
                            errorJo.optString("error_msg", coreResponse.httpBody),
                            errorJo.optString("logid", "")
                    );
                } catch (Throwable ignore) {
                }
            }
            callback.onNetError(request, coreResponse);
        }
    }


    /**
     * Only the application context reaches NetClient, so the caller's context is not retained. The
     * same aid configures both DNS and TNC.
     */
    @Override
    public void init(Context context, String aid) {
        NetClient.init(context.getApplicationContext())
                .cookieOpen()
                .dns(new Ok3HttpDNS(aid))
                .tnc(new Ok3TNCInterceptor(aid))
                .log(new LogCallback() {
                    // interceptorLog answers false for every message, while logging and header
                    // printing are both switched by DebugFlags.enabled.
                    @Override
                    public boolean interceptorLog(String msg) {
                        return false;
                    }

                    @Override
                    public boolean isOpen() {
                        return DebugFlags.enabled;
                    }

                    @Override
                    public boolean isPrintHeader() {
                        return DebugFlags.enabled;
                    }

                    @Override
                    public String logTag() {
                        return "NET_" + LogUtils.COMMON_TAG;
                    }
                })
                .commonHeader(new ICommonParam() {
                    @Override
                    public Map<String, String> commonParam() {
                        // The provider returns the shared CommonParams map itself, so headers
                        // added later through commonHeader are visible on any later read by
                        // NetClient.
                        return CommonParams.getCommonHeaders();
                    }
                })
                .commonParam(new ICommonParam() {
                    @Override
                    public Map<String, String> commonParam() {
                        // Each call refreshes ac and timestamp before NetClient receives the
                        // parameters.
                        return CommonParams.getCommonParams();
                    }
                })
                .build();
    }

    @Override
    public ACoreRequestGet get(String url) {
        // Each factory passes this client into the request so that the request's callbacks can
        // reach toCoreResponse and the dispatch helpers.
        return new OkGetRequest(this, NetClient.get()).applyUrl(url);
    }

    @Override
    public ACoreRequestPost post(String url) {
        return new OkPostRequest(this, NetClient.post()).withUrl(url);
    }

    @Override
    public ACoreRequestDownload download(String url) {
        return new OkDownloadRequest(this, NetClient.download()).setUrl(url);
    }

    @Override
    public ACoreRequestTrace trace(String url) {
        return new TraceRequest(this, NetClient.trace()).applyUrl(url);
    }

    @Override
    public ACoreRequestHead head(String url) {
        return new HeadRequestWrapper(this, NetClient.head()).applyUrl(url);
    }

    @Override
    public void cancel(String tag) {
        // Delegates to NetClient's static cancel, which is not scoped to requests made through
        // this instance.
        NetClient.cancel(tag);
    }

    @Override
    public void cancelAll() {
        NetClient.cancelAll();
    }

    @Override
    public void commonHeader(String key, String value) {
        CommonParams.putCommonHeader(key, value);
    }

    @Override
    public Map<String, String> commonHeaders() {
        // Reads through NetClient's instance rather than from CommonParams directly.
        return NetClient.getInstance().commonHeaders();
    }

    @Override
    public void commonParam(String key, String value) {
        CommonParams.putCommonParam(key, value);
    }

    @Override
    public Map<String, String> commonUrlParams() {
        // Also read through NetClient; the ac and timestamp entries are refreshed only when
        // NetClient calls the parameter provider.
        return NetClient.getInstance().commonParams();
    }
}
