package com.ss.union.game.sdk.common.net.http.base.in;

import com.ss.union.game.sdk.common.net.http.base.response.CoreHttpResponse;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A HEAD request. Results come as JSON object, JSON array, string or raw response, to a callback or
 * returned; api checks the body's "message" for "success".
 */
public abstract class ACoreRequestHead implements ICoreNetRequest {
    /**
     * Under HTTP a HEAD response has no body, so response() is the form that carries its status
     * and headers.
     */
    public abstract void json(ICoreNetCallback<JSONObject, ACoreRequestHead> callback);

    public abstract void jsonArray(ICoreNetCallback<JSONArray, ACoreRequestHead> callback);

    public abstract void string(ICoreNetCallback<String, ACoreRequestHead> callback);

    public abstract void response(ICoreNetCallback<CoreHttpResponse, ACoreRequestHead> callback);

    public abstract void api(ICoreNetCallback<JSONObject, ACoreRequestHead> callback);

    /**
     * The forms without a callback return the result in one CoreNetResponse instead of raising
     * events.
     */
    public abstract CoreNetResponse<JSONObject, ACoreRequestHead> json();

    public abstract CoreNetResponse<JSONArray, ACoreRequestHead> jsonArray();

    public abstract CoreNetResponse<String, ACoreRequestHead> string();

    public abstract CoreNetResponse<CoreHttpResponse, ACoreRequestHead> response();
}
