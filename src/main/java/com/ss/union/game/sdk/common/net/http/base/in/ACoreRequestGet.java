package com.ss.union.game.sdk.common.net.http.base.in;

import com.ss.union.game.sdk.common.net.http.base.response.CoreHttpResponse;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A GET request. Results come as JSON object, JSON array, string or raw response, to a callback or
 * returned; api checks the body's "message" for "success".
 */
public abstract class ACoreRequestGet implements ICoreNetRequest {
    /**
     * Callback forms report through ICoreNetCallback, which is typed with this class so a shared
     * callback can tell which request an event belongs to.
     */
    public abstract void json(ICoreNetCallback<JSONObject, ACoreRequestGet> callback);

    public abstract void jsonArray(ICoreNetCallback<JSONArray, ACoreRequestGet> callback);

    public abstract void string(ICoreNetCallback<String, ACoreRequestGet> callback);

    public abstract void response(ICoreNetCallback<CoreHttpResponse, ACoreRequestGet> callback);

    public abstract void api(ICoreNetCallback<JSONObject, ACoreRequestGet> callback);

    /**
     * The forms without a callback return the result and the error in one CoreNetResponse instead
     * of raising events.
     */
    public abstract CoreNetResponse<JSONObject, ACoreRequestGet> json();

    public abstract CoreNetResponse<JSONArray, ACoreRequestGet> jsonArray();

    public abstract CoreNetResponse<String, ACoreRequestGet> string();

    public abstract CoreNetResponse<CoreHttpResponse, ACoreRequestGet> response();
}
