/*
 * Exposes a GET request built on the network library's OkGetBuilder through the ACoreRequestGet
 * and ICoreNetRequest contracts. Every setter writes straight into the builder and returns this
 * request so calls can be chained, and every getter reads back from the builder, so the builder is
 * the only place the request's settings live. The callback-taking fetch methods wrap the caller's
 * callback in an adapter that is given this request. The fetch methods that return a value take
 * the builder's result and hand it to the client, which converts it into a CoreNetResponse.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreHttpResponse;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class OkGetRequest extends ACoreRequestGet {
    /**
     * Converts the library's raw results into CoreNetResponse objects for the fetch methods that
     * return a value.
     */
    final OkCoreNetClient client;
    /**
     * Holds the URL, headers, URL parameters, timeouts and flags; the getters at the end read them
     * back from here rather than from copies kept in this class.
     */
    final OkGetBuilder builder;

    OkGetRequest(OkCoreNetClient client, OkGetBuilder builder) {
        this.client = client;
        this.builder = builder;
    }

    // Typed setters; the ICoreNetRequest overrides delegate to them.
    public ACoreRequestGet applyUrl(String url) {
        builder.url(url);
        return this;
    }

    @Override
    public ICoreNetRequest url(String url) {
        return applyUrl(url);
    }

    public ACoreRequestGet applyTag(Object tag) {
        builder.tag(tag);
        return this;
    }

    @Override
    public ICoreNetRequest tag(Object tag) {
        return applyTag(tag);
    }

    public ACoreRequestGet applyAllowResponseNull(boolean allowNull) {
        builder.allowResponseNull(allowNull);
        return this;
    }

    @Override
    public ICoreNetRequest allowResponseNull(boolean allowNull) {
        return applyAllowResponseNull(allowNull);
    }

    @Override
    public void json(ICoreNetCallback<JSONObject, ACoreRequestGet> callback) {
        // The adapter receives this request so that the caller's callback can be told which
        // request its events belong to, instead of seeing the library's builder.
        builder.json(new GetJsonCallback(this, callback));
    }

    @Override
    public void api(ICoreNetCallback<JSONObject, ACoreRequestGet> callback) {
        // Runs the same JSON fetch on the builder as json(callback); the only difference is that
        // GetApiJsonCallback, not GetJsonCallback, handles the outcome.
        builder.json(new GetApiJsonCallback(this, callback));
    }

    public ACoreRequestGet applyHeader(String key, String value) {
        builder.header(key, value);
        return this;
    }

    @Override
    public ICoreNetRequest header(String key, String value) {
        return applyHeader(key, value);
    }

    @Override
    public CoreNetResponse<JSONObject, ACoreRequestGet> json() {
        // The builder's JSON result is converted by the client and tagged with self, which refers
        // to this same object, so the returned response names this request.
        return client.toCoreResponse(this.self, builder.json());
    }

    public ACoreRequestGet applyCommonHeader(boolean enable) {
        builder.enableCommonHeader(enable);
        return this;
    }

    @Override
    public ICoreNetRequest enableCommonHeader(boolean enable) {
        return applyCommonHeader(enable);
    }

    public ACoreRequestGet applyCommonParam(boolean enable) {
        builder.enableCommonParam(enable);
        return this;
    }

    @Override
    public ICoreNetRequest enableCommonParam(boolean enable) {
        return applyCommonParam(enable);
    }

    public ACoreRequestGet applyUrlParam(String key, String value) {
        builder.urlParam(key, value);
        return this;
    }

    @Override
    public ICoreNetRequest urlParam(String key, String value) {
        return applyUrlParam(key, value);
    }

    public ACoreRequestGet applyConnTimeout(int second) {
        // No range check is made here; the number of seconds goes to the builder exactly as given.
        builder.timeoutConnSecond(second);
        return this;
    }

    @Override
    public ICoreNetRequest timeoutConnSecond(int second) {
        return applyConnTimeout(second);
    }

    public ACoreRequestGet applyReadTimeout(int second) {
        builder.timeoutReadSecond(second);
        return this;
    }

    @Override
    public ICoreNetRequest timeoutReadSecond(int second) {
        return applyReadTimeout(second);
    }

    public ACoreRequestGet applyWriteTimeout(int second) {
        builder.timeoutWriteSecond(second);
        return this;
    }

    @Override
    public ICoreNetRequest timeoutWriteSecond(int second) {
        return applyWriteTimeout(second);
    }

    /**
     * The field initializer sets this when the object is created, before the constructor body
     * runs, so it already refers to this object by the time the constructor returns; the
     * value-returning fetch methods pass it to the client.
     */
    ACoreRequestGet self = this;

    @Override
    public void jsonArray(ICoreNetCallback<JSONArray, ACoreRequestGet> callback) {
        builder.jsonArray(new GetJsonArrayCallback(this, callback));
    }

    @Override
    public void string(ICoreNetCallback<String, ACoreRequestGet> callback) {
        builder.string(new GetStringCallback(this, callback));
    }

    @Override
    public void response(ICoreNetCallback<CoreHttpResponse, ACoreRequestGet> callback) {
        builder.response(new GetResponseCallback(this, callback));
    }

    @Override
    public CoreNetResponse<JSONArray, ACoreRequestGet> jsonArray() {
        return client.toCoreResponse(self, builder.jsonArray());
    }

    @Override
    public CoreNetResponse<String, ACoreRequestGet> string() {
        return client.toCoreResponse(self, builder.string());
    }

    @Override
    public CoreNetResponse<CoreHttpResponse, ACoreRequestGet> response() {
        // Raw responses use toHttpResponse rather than toCoreResponse, so the body arrives as a
        // CoreHttpResponse.
        return client.toHttpResponse(self, builder.response());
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
    public Object tag() {
        return builder.tag();
    }

    @Override
    public Map<String, String> headers() {
        // Reads straight from the builder, so it reflects every header added through header or
        // applyHeader.
        return builder.headers();
    }

    @Override
    public Map<String, String> urlParam() {
        return builder.urlParam();
    }

    @Override
    public String url() {
        return builder.url();
    }
}
