/*
 * Holds the outcome of one network call: the parsed data, raw HTTP details, the request that made
 * it and a status code. The status decides which code and message callers see. serverError can
 * switch the status to the server-error state after construction, and code() then reports the
 * server's own code. message() picks a fixed text for each known status and otherwise falls back
 * to the constructor's fallbackMessage.
 */
package com.ss.union.game.sdk.common.net.http.base.response;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;

import java.util.Map;

public class CoreNetResponse<T, R extends ICoreNetRequest> {
    // result status: 10000 success, 10006 http error, 10007 server error
    private int status;

    /**
     * Returned by message() only for a status outside 10000 to 10007, since every status in that
     * range gets its own text.
     */
    private String fallbackMessage;
    public int httpCode;
    public String httpMessage;
    public String httpBody;
    public Throwable error;
    public Map<String, String> headers;

    public R request;

    public T data;

    public int serverErrorCode;
    public String serverErrorMessage;
    public String serverErrorLogId;
    public long serverTimestampS;

    public CoreNetResponse(T data, int httpCode, String httpMessage, String httpBody, int status, String fallbackMessage, Throwable error, Map<String, String> headers, R request) {
        this.status = status;
        this.fallbackMessage = fallbackMessage;
        this.httpCode = httpCode;
        this.httpMessage = httpMessage;
        this.httpBody = httpBody;
        this.data = data;
        this.error = error;
        this.headers = headers;
        this.request = request;
    }

    /**
     * Example: after serverError(42, ...) the status is 10007 and this returns 42; with status
     * 10006 and httpCode 404 it returns 404; any other status is returned as it is.
     */
    public int code() {
        if (status == 10007) {
            return serverErrorCode;
        }
        if (status == 10006) {
            return httpCode;
        }
        return status;
    }

    /**
     * Overwrites whatever status the constructor set and returns this for chaining;
     * serverTimestampS is left unchanged.
     */
    public CoreNetResponse serverError(int code, String message, String logId) {
        this.status = 10007;
        this.serverErrorCode = code;
        this.serverErrorMessage = message;
        this.serverErrorLogId = logId;
        return this;
    }

    /**
     * Returns null for a null or empty key, or when no header map was supplied, instead of calling
     * get.
     */
    public String header(String key) {
        return !TextUtils.isEmpty(key) && headers != null ? headers.get(key) : null;
    }

    public boolean isHttpError() {
        return status == 10006;
    }

    public boolean isServerError() {
        return status == 10007;
    }

    public boolean isSuccess() {
        return status == 10000;
    }

    public String message() {
        String message = null;
        if (status == 10000) {
            message = "success";
        } else if (status == 10007) {
            // An empty server message falls back to a fixed text here, not to fallbackMessage.
            if (TextUtils.isEmpty(serverErrorMessage)) {
                message = "网络请求失败，请重试(100017)";
            } else {
                message = serverErrorMessage;
            }
        } else if (status == 10006) {
            if (TextUtils.isEmpty(httpMessage)) {
                message = "网络请求失败，请重试(10006)";
            } else {
                message = httpMessage;
            }
        } else if (status == 10002) {
            message = "网络异常，请保持网络连接畅通，再重新操作";
        } else if (status == 10001) {
            message = "网络请求失败，请重试(10001)";
        } else if (status == 10003) {
            message = "网络请求失败，请重试(10003)";
        } else if (status == 10004) {
            message = "网络请求失败，请重试(10004)";
        } else if (status == 10005) {
            message = "网络请求失败，请重试(10005)";
        }
        // Reached with message still null for any status not listed above, e.g. 10008, so
        // fallbackMessage is returned, and that may itself be null.
        if (TextUtils.isEmpty(message)) {
            return fallbackMessage;
        }
        return message;
    }
}
