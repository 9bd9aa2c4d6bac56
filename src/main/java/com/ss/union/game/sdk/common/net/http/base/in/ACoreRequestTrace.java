package com.ss.union.game.sdk.common.net.http.base.in;

import com.ss.union.game.sdk.common.net.http.base.response.CoreHttpResponse;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A TRACE request. Results come as JSON object, JSON array, string or raw response, to a callback
 * or returned; api checks the body's "message" for "success".
 */
public abstract class ACoreRequestTrace implements ICoreNetRequest {
    /**
     * Under HTTP a TRACE response echoes the received request as message/http, so string() or
     * response() fit it better than the JSON forms.
     */
    public abstract void json(ICoreNetCallback<JSONObject, ACoreRequestTrace> callback);

    public abstract void jsonArray(ICoreNetCallback<JSONArray, ACoreRequestTrace> callback);

    public abstract void string(ICoreNetCallback<String, ACoreRequestTrace> callback);

    public abstract void response(ICoreNetCallback<CoreHttpResponse, ACoreRequestTrace> callback);

    public abstract void api(ICoreNetCallback<JSONObject, ACoreRequestTrace> callback);

    /**
     * The forms without a callback return the result in one CoreNetResponse instead of raising
     * events.
     */
    public abstract CoreNetResponse<JSONObject, ACoreRequestTrace> json();

    public abstract CoreNetResponse<JSONArray, ACoreRequestTrace> jsonArray();

    public abstract CoreNetResponse<String, ACoreRequestTrace> string();

    public abstract CoreNetResponse<CoreHttpResponse, ACoreRequestTrace> response();
}
