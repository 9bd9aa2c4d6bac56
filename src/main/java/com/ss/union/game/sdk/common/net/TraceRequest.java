/*
 * Implements the ACoreRequestTrace request API on top of an OkTraceBuilder, with the
 * OkCoreNetClient converting results. Configuration calls write straight into the builder and
 * return this for chaining. The matching getters read back from the builder, so settings live
 * there rather than in this object. Synchronous json, jsonArray, string and response calls run the
 * builder and wrap its NetResponse through the client. Their callback overloads instead give the
 * builder a Trace*Callback built from this request and the caller's callback.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestTrace;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreHttpResponse;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class TraceRequest extends ACoreRequestTrace {
    /**
     * Turns the builder's synchronous results into CoreNetResponse values via toCoreResponse and
     * toHttpResponse.
     */
    final OkCoreNetClient client;
    final OkTraceBuilder builder;

    TraceRequest(OkCoreNetClient client, OkTraceBuilder builder) {
        this.client = client;
        this.builder = builder;
    }

    /**
     * Field initializers run before the constructor body, so this is already set whenever a method
     * is called; it is the request reported in synchronous responses.
     */
    ACoreRequestTrace requestTrace = this;

    //------------------------------ Forward ------------------------------
    @Override
    public void api(ICoreNetCallback<JSONObject, ACoreRequestTrace> callback) {
        // Uses the same builder entry as json(callback) but wraps the caller's callback in a
        // forward wrapper instead of TraceJsonCallback.
        builder.json(new TraceJsonForwardCallback(this, callback));
    }

    //------------------------------ CoreNetRequest的方法 ------------------------------
    @Override
    public ICoreNetRequest allowResponseNull(boolean allow) {
        // Each interface override here delegates to a public setter below, which updates the
        // builder and returns this.
        return applyAllowResponseNull(allow);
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
        return addHeader(key, value);
    }

    @Override
    public Map<String, String> headers() {
        // Returned directly from the builder, so it shows whatever header() has put there.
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
    public CoreNetResponse<JSONObject, ACoreRequestTrace> json() {
        // Takes the builder's json() result and wraps it, tagged with requestTrace, through
        // client.toCoreResponse.
        return client.toCoreResponse(requestTrace, builder.json());
    }

    @Override
    public void json(ICoreNetCallback<JSONObject, ACoreRequestTrace> callback) {
        builder.json(new TraceJsonCallback(this, callback));
    }

    @Override
    public CoreNetResponse<JSONArray, ACoreRequestTrace> jsonArray() {
        return client.toCoreResponse(requestTrace, builder.jsonArray());
    }

    @Override
    public void jsonArray(ICoreNetCallback<JSONArray, ACoreRequestTrace> callback) {
        builder.jsonArray(new TraceJsonArrayCallback(this, callback));
    }

    @Override
    public CoreNetResponse<CoreHttpResponse, ACoreRequestTrace> response() {
        // Uses toHttpResponse instead of toCoreResponse, giving a CoreHttpResponse body.
        return client.toHttpResponse(requestTrace, builder.response());
    }

    @Override
    public void response(ICoreNetCallback<CoreHttpResponse, ACoreRequestTrace> callback) {
        builder.response(new TraceResponseCallback(this, callback));
    }

    @Override
    public CoreNetResponse<String, ACoreRequestTrace> string() {
        return client.toCoreResponse(requestTrace, builder.string());
    }

    @Override
    public void string(ICoreNetCallback<String, ACoreRequestTrace> callback) {
        // The caller's callback is not handed to the builder directly; TraceStringCallback stands
        // between them.
        builder.string(new TraceStringCallback(this, callback));
    }

    @Override
    public ICoreNetRequest tag(Object tag) {
        return attachTag(tag);
    }

    @Override
    public Object tag() {
        return builder.tag();
    }

    @Override
    public ICoreNetRequest timeoutConnSecond(int seconds) {
        return applyConnTimeout(seconds);
    }

    @Override
    public ICoreNetRequest timeoutReadSecond(int seconds) {
        // Seconds pass to the builder unchanged; no range check is made here.
        return setReadTimeoutSecond(seconds);
    }

    @Override
    public ICoreNetRequest timeoutWriteSecond(int seconds) {
        return applyWriteTimeout(seconds);
    }

    @Override
    public ICoreNetRequest url(String url) {
        return applyUrl(url);
    }

    @Override
    public String url() {
        return builder.url();
    }

    @Override
    public ICoreNetRequest urlParam(String key, String value) {
        return addUrlParam(key, value);
    }

    @Override
    public Map<String, String> urlParam() {
        return builder.urlParam();
    }

    //------------------------------ Builder setters ------------------------------
    public ACoreRequestTrace setReadTimeoutSecond(int seconds) {
        // Like each setter below, makes one builder call and then returns this so calls can be
        // chained.
        builder.timeoutReadSecond(seconds);
        return this;
    }

    public ACoreRequestTrace attachTag(Object tag) {
        builder.tag(tag);
        return this;
    }

    public ACoreRequestTrace applyUrl(String url) {
        builder.url(url);
        return this;
    }

    public ACoreRequestTrace addHeader(String key, String value) {
        builder.header(key, value);
        return this;
    }

    public ACoreRequestTrace applyCommonHeader(boolean enable) {
        builder.enableCommonHeader(enable);
        return this;
    }

    public ACoreRequestTrace applyWriteTimeout(int seconds) {
        builder.timeoutWriteSecond(seconds);
        return this;
    }

    public ACoreRequestTrace addUrlParam(String key, String value) {
        builder.urlParam(key, value);
        return this;
    }

    public ACoreRequestTrace applyCommonParam(boolean enable) {
        builder.enableCommonParam(enable);
        return this;
    }

    public ACoreRequestTrace applyConnTimeout(int seconds) {
        builder.timeoutConnSecond(seconds);
        return this;
    }

    /**
     * Only records the flag on the builder; its effect on a null body is decided where the builder
     * runs.
     */
    public ACoreRequestTrace applyAllowResponseNull(boolean allow) {
        builder.allowResponseNull(allow);
        return this;
    }
}
