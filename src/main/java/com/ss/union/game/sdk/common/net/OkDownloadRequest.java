/*
 * Adapts an OkDownloadBuilder to the ACoreRequestDownload request API used by the rest of the SDK.
 * Configuration calls such as headers, URL parameters, timeouts and tags are forwarded straight to
 * the builder. The interface methods delegate to matching set* methods that return this, so calls
 * chain. Blocking fetches run on the builder and pass its raw result, with this request, to the
 * OkCoreNetClient, which turns it into a CoreNetResponse. Callback fetches instead wrap the
 * caller's callback in a Download*Callback bound to this request and hand that to the builder.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestDownload;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreHttpResponse;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps no request settings of its own; every getter reads back from the builder, so the builder
 * is the single place the URL, headers, params and tag live.
 */
class OkDownloadRequest extends ACoreRequestDownload {
    /**
     * Turns the builder's raw results into CoreNetResponse objects; only the blocking fetch
     * methods here use it.
     */
    final OkCoreNetClient client;
    final OkDownloadBuilder builder;
    /**
     * The Download*Callback classes use this field so the client is handed the outer request, not
     * the callback object, when it wraps results.
     */
    ACoreRequestDownload self = this;

    OkDownloadRequest(OkCoreNetClient client, OkDownloadBuilder builder) {
        this.client = client;
        this.builder = builder;
    }

    @Override
    public ICoreNetRequest allowResponseNull(boolean allowResponseNull) {
        return setAllowResponseNull(allowResponseNull);
    }

    @Override
    public void api(final ICoreNetCallback<JSONObject, ACoreRequestDownload> callback) {
        // Uses the same builder.json call as json(callback) but wraps the callback in
        // DownloadJsonForwardCallback rather than DownloadJsonCallback, so the two differ only in
        // how that wrapper handles the result.
        builder.json(new DownloadJsonForwardCallback(this, callback));
    }

    @Override
    public boolean isEnableCommonHeader() {
        return builder.enableCommonHeader();
    }

    @Override
    public boolean isEnableCommonParam() {
        return builder.enableCommonParam();
    }

    public ACoreRequestDownload setAllowResponseNull(boolean allowResponseNull) {
        builder.allowResponseNull(allowResponseNull);
        return this;
    }

    @Override
    public CoreNetResponse<File, ACoreRequestDownload> download(File file) {
        // Blocking form: the builder downloads into file and returns its raw result, which the
        // client converts; the overload below delivers the same data through a callback instead.
        return client.toCoreResponse(self, builder.download(file));
    }

    @Override
    public void download(File file, final ICoreNetCallback<File, ACoreRequestDownload> callback) {
        builder.download(file, new DownloadFileCallback(this, callback));
    }

    public ACoreRequestDownload setEnableCommonHeader(boolean enable) {
        builder.enableCommonHeader(enable);
        return this;
    }

    public ACoreRequestDownload setEnableCommonParam(boolean enable) {
        builder.enableCommonParam(enable);
        return this;
    }

    public ACoreRequestDownload setHeader(String key, String value) {
        builder.header(key, value);
        return this;
    }

    @Override
    public ICoreNetRequest enableCommonHeader(boolean enable) {
        // Interface form of setEnableCommonHeader; it and the other ICoreNetRequest overrides
        // below return this same object, typed as ICoreNetRequest.
        return setEnableCommonHeader(enable);
    }

    @Override
    public ICoreNetRequest enableCommonParam(boolean enable) {
        return setEnableCommonParam(enable);
    }

    @Override
    public ICoreNetRequest header(String key, String value) {
        return setHeader(key, value);
    }

    @Override
    public Map<String, String> headers() {
        // Returns whatever map the builder exposes; headers added through header(key, value) are
        // stored there, not in this class.
        return builder.headers();
    }

    @Override
    public CoreNetResponse<JSONObject, ACoreRequestDownload> json() {
        return client.toCoreResponse(self, builder.json());
    }

    @Override
    public void json(final ICoreNetCallback<JSONObject, ACoreRequestDownload> callback) {
        builder.json(new DownloadJsonCallback(this, callback));
    }

    @Override
    public CoreNetResponse<JSONArray, ACoreRequestDownload> jsonArray() {
        return client.toCoreResponse(self, builder.jsonArray());
    }

    @Override
    public void jsonArray(final ICoreNetCallback<JSONArray, ACoreRequestDownload> callback) {
        builder.jsonArray(new DownloadJsonArrayCallback(this, callback));
    }

    @Override
    public CoreNetResponse<CoreHttpResponse, ACoreRequestDownload> response() {
        // Uses toHttpResponse rather than toCoreResponse, because the payload here is the whole
        // HTTP response rather than a parsed body.
        return client.toHttpResponse(self, builder.response());
    }

    @Override
    public void response(final ICoreNetCallback<CoreHttpResponse, ACoreRequestDownload> callback) {
        // Like the other async methods, this passes this, not self, to the callback wrapper; the
        // two refer to the same object unless self is reassigned.
        builder.response(new DownloadResponseCallback(this, callback));
    }

    public ACoreRequestDownload setConnTimeout(int connTimeout) {
        // The value goes to the builder's timeoutConnSecond unchanged, with no unit conversion or
        // range check here; the read and write timeout setters follow the same pattern.
        builder.timeoutConnSecond(connTimeout);
        return this;
    }

    public ACoreRequestDownload setReadTimeout(int readTimeout) {
        builder.timeoutReadSecond(readTimeout);
        return this;
    }

    public ACoreRequestDownload setTag(Object tag) {
        builder.tag(tag);
        return this;
    }

    public ACoreRequestDownload setUrl(String url) {
        builder.url(url);
        return this;
    }

    public ACoreRequestDownload setUrlParam(String key, String value) {
        builder.urlParam(key, value);
        return this;
    }

    public ACoreRequestDownload setWriteTimeout(int writeTimeout) {
        builder.timeoutWriteSecond(writeTimeout);
        return this;
    }

    @Override
    public ICoreNetRequest tag(Object tag) {
        return setTag(tag);
    }

    @Override
    public Object tag() {
        return builder.tag();
    }

    @Override
    public ICoreNetRequest timeoutConnSecond(int connTimeout) {
        return setConnTimeout(connTimeout);
    }

    @Override
    public ICoreNetRequest timeoutReadSecond(int readTimeout) {
        return setReadTimeout(readTimeout);
    }

    @Override
    public ICoreNetRequest timeoutWriteSecond(int writeTimeout) {
        return setWriteTimeout(writeTimeout);
    }

    @Override
    public ICoreNetRequest url(String url) {
        return setUrl(url);
    }

    @Override
    public String url() {
        return builder.url();
    }

    @Override
    public ICoreNetRequest urlParam(String key, String value) {
        return setUrlParam(key, value);
    }

    @Override
    public Map<String, String> urlParam() {
        return builder.urlParam();
    }

    @Override
    public CoreNetResponse<String, ACoreRequestDownload> string() {
        // Blocking text fetch; it takes the same convert-through-client path as json() and
        // jsonArray().
        return client.toCoreResponse(self, builder.string());
    }

    @Override
    public void string(final ICoreNetCallback<String, ACoreRequestDownload> callback) {
        builder.string(new DownloadStringCallback(this, callback));
    }

}
