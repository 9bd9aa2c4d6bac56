package com.ss.union.game.sdk.common.net.http.base.in;

import com.ss.union.game.sdk.common.net.http.base.response.CoreHttpResponse;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A POST request. Results come as JSON object, JSON array, string or raw response, to a callback or
 * returned; api checks the body's "message" for "success".
 */
public abstract class ACoreRequestPost implements ICoreNetRequestPost {
    /**
     * The body sent is the one set through the ICoreNetRequestPost params or up* methods;
     * callbacks receive this request back.
     */
    public abstract void json(ICoreNetCallback<JSONObject, ACoreRequestPost> callback);

    public abstract void jsonArray(ICoreNetCallback<JSONArray, ACoreRequestPost> callback);

    public abstract void string(ICoreNetCallback<String, ACoreRequestPost> callback);

    public abstract void response(ICoreNetCallback<CoreHttpResponse, ACoreRequestPost> callback);

    public abstract void api(ICoreNetCallback<JSONObject, ACoreRequestPost> callback);

    /**
     * The forms without a callback return the result in one CoreNetResponse instead of raising
     * events.
     */
    public abstract CoreNetResponse<JSONObject, ACoreRequestPost> json();

    public abstract CoreNetResponse<JSONArray, ACoreRequestPost> jsonArray();

    public abstract CoreNetResponse<String, ACoreRequestPost> string();

    public abstract CoreNetResponse<CoreHttpResponse, ACoreRequestPost> response();
}
