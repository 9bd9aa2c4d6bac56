/*
 * Presents a library OkHeadBuilder as the core ACoreRequestHead type, so callers configure and run
 * a head request without touching library types. Each setter from the core interface calls a
 * matching apply method that writes the value straight into the builder and returns this for
 * chaining. Each getter reads the value back from the builder, so the builder is the only store of
 * request settings. Synchronous calls run the builder and convert its result through the client
 * with head as the request. Asynchronous calls wrap the core callback in an adapter that the
 * builder invokes later.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestHead;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreHttpResponse;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class HeadRequestWrapper extends ACoreRequestHead {
    /**
     * Converts library responses into core responses and dispatches results for api.
     */
    final OkCoreNetClient client;
    /**
     * Holds every setting; the wrapper keeps no copy of its own.
     */
    final OkHeadBuilder builder;
    /**
     * Defaults to this wrapper and is the request named in every conversion and listener call; it
     * is not final, so reassigning it changes what all later results report as their request.
     */
    ACoreRequestHead head = this;

    HeadRequestWrapper(OkCoreNetClient client, OkHeadBuilder builder) {
        this.client = client;
        this.builder = builder;
    }

    /**
     * Seconds, forwarded unchanged; no range check happens here.
     */
    public ACoreRequestHead applyReadTimeout(int timeoutSecond) {
        builder.timeoutReadSecond(timeoutSecond);
        return this;
    }

    public ACoreRequestHead applyTag(Object tag) {
        builder.tag(tag);
        return this;
    }

    public ACoreRequestHead applyUrl(String url) {
        builder.url(url);
        return this;
    }

    public ACoreRequestHead applyHeader(String key, String value) {
        builder.header(key, value);
        return this;
    }

    public ACoreRequestHead applyCommonHeader(boolean enable) {
        builder.enableCommonHeader(enable);
        return this;
    }

    @Override
    public ICoreNetRequest allowResponseNull(boolean allowNull) {
        // Interface methods delegate to the apply methods, so both entry points share one write
        // into the builder.
        return applyAllowResponseNull(allowNull);
    }

    @Override
    public void api(ICoreNetCallback<JSONObject, ACoreRequestHead> callback) {
        // Unlike json(callback), results go through HeadApiJsonCallback, which routes success and
        // error through the client's dispatch methods rather than a plain adapter.
        builder.json(new HeadApiJsonCallback(this, callback));
    }

    public ACoreRequestHead applyWriteTimeout(int timeoutSecond) {
        builder.timeoutWriteSecond(timeoutSecond);
        return this;
    }

    public ACoreRequestHead applyUrlParam(String key, String value) {
        builder.urlParam(key, value);
        return this;
    }

    public ACoreRequestHead applyCommonParam(boolean enable) {
        builder.enableCommonParam(enable);
        return this;
    }

    public ACoreRequestHead applyConnTimeout(int timeoutSecond) {
        builder.timeoutConnSecond(timeoutSecond);
        return this;
    }

    public ACoreRequestHead applyAllowResponseNull(boolean allowNull) {
        builder.allowResponseNull(allowNull);
        return this;
    }

    @Override
    public ICoreNetRequest enableCommonHeader(boolean enable) {
        return applyCommonHeader(enable);
    }

    @Override
    public ICoreNetRequest enableCommonParam(boolean enable) {
        return applyCommonParam(enable);
    }

    @Override
    public ICoreNetRequest header(String key, String value) {
        return applyHeader(key, value);
    }

    @Override
    public Map<String, String> headers() {
        // Read straight from the builder rather than from a local field.
        return builder.headers();
    }

    @Override
    public boolean isEnableCommonHeader() {
        return builder.enableCommonHeader();
    }

    @Override
    public boolean isEnableCommonParam() {
        return builder.enableCommonParam();
    }

    @Override
    public CoreNetResponse<JSONObject, ACoreRequestHead> json() {
        // Returns only after the builder yields a result, which is then converted with head as the
        // request.
        return client.toCoreResponse(head, builder.json());
    }

    @Override
    public void json(ICoreNetCallback<JSONObject, ACoreRequestHead> callback) {
        // Plain adapter path for JSON objects; compare api, which uses the dispatching callback.
        builder.json(new JsonObjectCallbackAdapter(this, callback));
    }

    @Override
    public CoreNetResponse<JSONArray, ACoreRequestHead> jsonArray() {
        return client.toCoreResponse(head, builder.jsonArray());
    }

    @Override
    public void jsonArray(ICoreNetCallback<JSONArray, ACoreRequestHead> callback) {
        builder.jsonArray(new JsonArrayCallbackAdapter(this, callback));
    }

    @Override
    public CoreNetResponse<CoreHttpResponse, ACoreRequestHead> response() {
        // Uses toHttpResponse rather than toCoreResponse because the raw HTTP result becomes a
        // CoreHttpResponse.
        return client.toHttpResponse(head, builder.response());
    }

    @Override
    public void response(ICoreNetCallback<CoreHttpResponse, ACoreRequestHead> callback) {
        // The raw-response callback is wrapped in HeadCallbackAdapter, while the typed body
        // callbacks use their own adapters.
        builder.response(new HeadCallbackAdapter(this,  callback));
    }

    @Override
    public CoreNetResponse<String, ACoreRequestHead> string() {
        // Same pattern as json(): the builder produces the body and the client converts it with
        // head as the request.
        return client.toCoreResponse(head, builder.string());
    }

    @Override
    public void string(ICoreNetCallback<String, ACoreRequestHead> callback) {
        builder.string(new StringCallbackAdapter(this, callback));
    }

    @Override
    public ICoreNetRequest tag(Object tag) {
        // Pairs with tag() below, which reads the value back from the builder.
        return applyTag(tag);
    }

    @Override
    public Object tag() {
        return builder.tag();
    }

    @Override
    public ICoreNetRequest timeoutConnSecond(int timeoutSecond) {
        return applyConnTimeout(timeoutSecond);
    }

    @Override
    public ICoreNetRequest timeoutReadSecond(int timeoutSecond) {
        return applyReadTimeout(timeoutSecond);
    }

    @Override
    public ICoreNetRequest timeoutWriteSecond(int timeoutSecond) {
        return applyWriteTimeout(timeoutSecond);
    }

    @Override
    public ICoreNetRequest url(String url) {
        return applyUrl(url);
    }

    @Override
    public String url() {
        // Returns the builder's url, so it reflects the last value given to url(String) or
        // applyUrl.
        return builder.url();
    }

    @Override
    public ICoreNetRequest urlParam(String key, String value) {
        return applyUrlParam(key, value);
    }

    @Override
    public Map<String, String> urlParam() {
        return builder.urlParam();
    }
}
