/*
 * Presents the library's OkPostBuilder as the core POST request type. Setters work in two layers:
 * each with* method writes one setting into the builder and returns this for chaining, and the
 * interface overrides only call the matching with* method. Getters read straight from the builder,
 * except fileParam and fileParams, which rebuild the file maps as core wrappers. A request is sent
 * either synchronously, with the library result converted by the OkCoreNetClient, or
 * asynchronously, by handing the builder a Post* callback that holds this request and the caller's
 * callback.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.bean.FileWrapper;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import okhttp3.MediaType;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequestPost;
import com.ss.union.game.sdk.common.net.http.base.response.CoreHttpResponse;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetFileWrapper;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps no request state of its own; every setting lives in the given builder, so requests sharing
 * one builder see each other's changes.
 */
class OkPostRequest extends ACoreRequestPost {
    OkPostRequest(OkCoreNetClient client, OkPostBuilder builder) {
        this.netClient = client;
        this.builder = builder;
    }


    /**
     * Converts library media types and responses into core types; the synchronous senders and the
     * file map getters (when they have entries) dereference it.
     */
    final OkCoreNetClient netClient;
    final OkPostBuilder builder;

    /**
     * Seconds are passed to the builder unchanged; no range check is made here, and the same holds
     * for the write and connect timeouts.
     */
    public ACoreRequestPost withReadTimeout(int timeoutReadSecond) {
        builder.timeoutReadSecond(timeoutReadSecond);
        return this;
    }

    public ACoreRequestPost withUpFile(File file) {
        builder.upFile(file);
        return this;
    }

    /**
     * A non-null content type becomes an OkHttp MediaType by parsing its toString text; null falls
     * back to the builder overload with no type. withStringType, withFileParamType and
     * withBytesType follow the same rule.
     */
    public ACoreRequestPost withUpFileType(File file, CoreNetFileWrapper.MediaType contentType) {
        if (contentType != null) {
            builder.upFile(file, MediaType.parse(contentType.toString()));
        } else {
            builder.upFile(file);
        }
        return this;
    }

    public ACoreRequestPost withTag(Object tag) {
        builder.tag(tag);
        return this;
    }

    public ACoreRequestPost withUpString(String upString) {
        builder.upString(upString);
        return this;
    }

    /**
     * The numeric overloads and withBoolParam each choose the builder's param overload for that
     * primitive, so the value keeps its type until the builder handles it.
     */
    public ACoreRequestPost withDoubleParam(String key, double value) {
        builder.param(key, value);
        return this;
    }

    public ACoreRequestPost withFloatParam(String key, float value) {
        builder.param(key, value);
        return this;
    }

    public ACoreRequestPost withIntParam(String key, int value) {
        builder.param(key, value);
        return this;
    }

    public ACoreRequestPost withLongParam(String key, long value) {
        builder.param(key, value);
        return this;
    }

    public ACoreRequestPost withStringType(String upString, CoreNetFileWrapper.MediaType contentType) {
        if (contentType != null) {
            builder.upString(upString, MediaType.parse(contentType.toString()));
        } else {
            builder.upString(upString);
        }
        return this;
    }

    public ACoreRequestPost withFileParam(String key, File fileValue) {
        builder.param(key, fileValue);
        return this;
    }

    public ACoreRequestPost withFileParamType(String key, File fileValue, CoreNetFileWrapper.MediaType contentType) {
        if (contentType != null) {
            builder.param(key, fileValue, MediaType.parse(contentType.toString()));
        } else {
            builder.param(key, fileValue);
        }
        return this;
    }

    public ACoreRequestPost withStringParam(String key, String value) {
        builder.param(key, value);
        return this;
    }

    /**
     * The list is passed on as given; its elements are not checked here.
     */
    public ACoreRequestPost withFileListParam(String key, List<File> files) {
        builder.param(key, files);
        return this;
    }

    public ACoreRequestPost withBoolParam(String key, boolean value) {
        builder.param(key, value);
        return this;
    }

    public ACoreRequestPost withJsonArray(JSONArray jsonArray) {
        builder.upJson(jsonArray);
        return this;
    }

    public ACoreRequestPost withJsonObject(JSONObject jsonObject) {
        builder.upJson(jsonObject);
        return this;
    }

    public ACoreRequestPost withGzip(boolean isEnableGzip) {
        builder.enableGzip(isEnableGzip);
        return this;
    }

    public ACoreRequestPost withUpBytes(byte[] value) {
        builder.upBytes(value);
        return this;
    }

    public ACoreRequestPost withBytesType(byte[] value, CoreNetFileWrapper.MediaType contentType) {
        if (contentType != null) {
            builder.upBytes(value, MediaType.parse(contentType.toString()));
        } else {
            builder.upBytes(value);
        }
        return this;
    }

    /**
     * Always this request; the synchronous senders pass it to the client as the request their
     * response belongs to.
     */
    ACoreRequestPost self = this;

    @Override
    public ICoreNetRequest allowResponseNull(boolean allowResponseNull) {
        // Same effect as withNullResponse; only the return type differs.
        return withNullResponse(allowResponseNull);
    }

    @Override
    public void api(ICoreNetCallback<JSONObject, ACoreRequestPost> callback) {
        // Sends through builder.json like json(callback), but wraps the caller's callback in
        // PostRawJsonCallback instead of PostJsonCallback, so any difference between api and json
        // lies in those two callback classes.
        builder.json(new PostRawJsonCallback(this, callback));
    }

    public ACoreRequestPost withWriteTimeout(int timeoutWriteSecond) {
        builder.timeoutWriteSecond(timeoutWriteSecond);
        return this;
    }

    public ACoreRequestPost withUpJsonString(String jsonString) {
        builder.upJson(jsonString);
        return this;
    }

    public ACoreRequestPost withHeader(String key, String value) {
        builder.header(key, value);
        return this;
    }

    public ACoreRequestPost withForceMultipart(boolean isForceMultipart) {
        builder.forceMultipart(isForceMultipart);
        return this;
    }

    public ACoreRequestPost withConnTimeout(int timeoutConnSecond) {
        builder.timeoutConnSecond(timeoutConnSecond);
        return this;
    }

    public ACoreRequestPost withUrl(String url) {
        builder.url(url);
        return this;
    }

    public ACoreRequestPost withUrlParam(String key, String value) {
        builder.urlParam(key, value);
        return this;
    }

    public ACoreRequestPost withCommonHeader(boolean isEnableCommonHeader) {
        builder.enableCommonHeader(isEnableCommonHeader);
        return this;
    }

    public ACoreRequestPost withCommonParam(boolean isEnableCommonParam) {
        builder.enableCommonParam(isEnableCommonParam);
        return this;
    }

    public ACoreRequestPost withNullResponse(boolean allowResponseNull) {
        builder.allowResponseNull(allowResponseNull);
        return this;
    }

    @Override
    public ICoreNetRequest enableCommonHeader(boolean isEnableCommonHeader) {
        // Each override in this group returns the with* method's result, so chained calls keep
        // operating on this same request.
        return withCommonHeader(isEnableCommonHeader);
    }

    @Override
    public ICoreNetRequest enableCommonParam(boolean isEnableCommonParam) {
        return withCommonParam(isEnableCommonParam);
    }

    @Override
    public ICoreNetRequestPost enableGzip(boolean isEnableGzip) {
        return withGzip(isEnableGzip);
    }

    /**
     * Returns a new map on every call and never returns null; a null or empty builder map gives an
     * empty result. Entries whose FileWrapper is null are dropped. Each content type is converted
     * through netClient.toMediaType. Putting into or removing from the result does not change the
     * builder's map.
     */
    @Override
    public Map<String, CoreNetFileWrapper> fileParam() {
        Map<String, FileWrapper> fileParam = builder.fileParam();
        Map<String, CoreNetFileWrapper> coreFileParam = new HashMap<>();
        if (fileParam != null && !fileParam.isEmpty()) {
            for (Map.Entry<String, FileWrapper> entry : fileParam.entrySet()) {
                if (entry != null && entry.getValue() != null) {
                    FileWrapper fileWrapper = entry.getValue();
                    coreFileParam.put(entry.getKey(), new CoreNetFileWrapper(fileWrapper.file, fileWrapper.fileName, netClient.toMediaType(fileWrapper.contentType), fileWrapper.fileSize));
                }
            }
        }
        return coreFileParam;
    }

    @Override
    public Map<String, List<CoreNetFileWrapper>> fileParams() {
        Map<String, List<FileWrapper>> fileParams = builder.fileParams();
        Map<String, List<CoreNetFileWrapper>> coreFileParams = new HashMap<>();
        if (fileParams != null && !fileParams.isEmpty()) {
            for (Map.Entry<String, List<FileWrapper>> entry : fileParams.entrySet()) {
                if (entry != null && entry.getValue() != null) {
                    List<CoreNetFileWrapper> coreFiles = new ArrayList<>();
                    List<FileWrapper> files = entry.getValue();
                    // This check only skips the loop; an empty list is still stored under its key
                    // below.
                    if (files.size() > 0) {
                        for (FileWrapper fileWrapper : files) {
                            if (fileWrapper != null) {
                                coreFiles.add(new CoreNetFileWrapper(fileWrapper.file, fileWrapper.fileName, netClient.toMediaType(fileWrapper.contentType), fileWrapper.fileSize));
                            }
                        }
                    }
                    coreFileParams.put(entry.getKey(), coreFiles);
                }
            }
        }
        return coreFileParams;
    }


    @Override
    public ICoreNetRequestPost forceMultipart(boolean isForceMultipart) {
        return withForceMultipart(isForceMultipart);
    }

    @Override
    public ICoreNetRequest header(String key, String value) {
        return withHeader(key, value);
    }

    @Override
    public Map<String, String> headers() {
        // Returns the builder's map as the builder supplies it; this method makes no copy. param()
        // and urlParam() work the same way.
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
    public boolean isEnableGzip() {
        return builder.isEnableGzip();
    }


    @Override
    public boolean isForceMultipart() {
        return builder.isForceMultipart();
    }

    @Override
    public CoreNetResponse<JSONObject, ACoreRequestPost> json() {
        // Sends through builder.json() and converts its result with toCoreResponse, attaching self
        // as the request. jsonArray() and string() follow the same path.
        return netClient.toCoreResponse(self, builder.json());
    }

    @Override
    public void json(ICoreNetCallback<JSONObject, ACoreRequestPost> callback) {
        // Hands the work to builder.json with a PostJsonCallback holding this request and the
        // caller's callback; nothing is returned, so results arrive only through that callback.
        builder.json(new PostJsonCallback(this, callback));
    }

    @Override
    public CoreNetResponse<JSONArray, ACoreRequestPost> jsonArray() {
        return netClient.toCoreResponse(self, builder.jsonArray());
    }

    @Override
    public void jsonArray(ICoreNetCallback<JSONArray, ACoreRequestPost> callback) {
        builder.jsonArray(new PostJsonArrayCallback(this, callback));
    }

    @Override
    public ICoreNetRequestPost param(String key, double value) {
        return withDoubleParam(key, value);
    }

    @Override
    public ICoreNetRequestPost param(String key, float value) {
        return withFloatParam(key, value);
    }

    @Override
    public ICoreNetRequestPost param(String key, int value) {
        return withIntParam(key, value);
    }

    @Override
    public ICoreNetRequestPost param(String key, long value) {
        return withLongParam(key, value);
    }

    @Override
    public ICoreNetRequestPost param(String key, File fileValue) {
        return withFileParam(key, fileValue);
    }

    @Override
    public ICoreNetRequestPost param(String key, File fileValue, CoreNetFileWrapper.MediaType contentType) {
        return withFileParamType(key, fileValue, contentType);
    }

    @Override
    public ICoreNetRequestPost param(String key, String value) {
        return withStringParam(key, value);
    }

    @Override
    public ICoreNetRequestPost param(String key, List files) {
        // The raw List goes to withFileListParam as List<File> by an unchecked conversion; element
        // types are not checked here.
        return withFileListParam(key, files);
    }

    @Override
    public ICoreNetRequestPost param(String key, boolean value) {
        return withBoolParam(key, value);
    }

    @Override
    public Map<String, String> param() {
        return builder.param();
    }

    @Override
    public CoreNetResponse<CoreHttpResponse, ACoreRequestPost> response() {
        // Uses toHttpResponse instead of toCoreResponse because builder.response() yields the raw
        // HTTP response rather than a parsed body.
        return netClient.toHttpResponse(self, builder.response());
    }

    @Override
    public void response(ICoreNetCallback<CoreHttpResponse, ACoreRequestPost> callback) {
        // Async counterpart of response(); PostResponseCallback receives this request and the
        // caller's callback.
        builder.response(new PostResponseCallback(this, callback));
    }

    @Override
    public CoreNetResponse<String, ACoreRequestPost> string() {
        return netClient.toCoreResponse(self, builder.string());
    }

    @Override
    public void string(ICoreNetCallback<String, ACoreRequestPost> callback) {
        // Async string send; PostStringCallback gets this request and the caller's callback, like
        // the other Post* callbacks.
        builder.string(new PostStringCallback(this, callback));

    }

    @Override
    public ICoreNetRequest tag(Object tag) {
        return withTag(tag);
    }

    @Override
    public Object tag() {
        return builder.tag();
    }

    @Override
    public ICoreNetRequest timeoutConnSecond(int timeoutConnSecond) {
        return withConnTimeout(timeoutConnSecond);
    }

    @Override
    public ICoreNetRequest timeoutReadSecond(int timeoutReadSecond) {
        return withReadTimeout(timeoutReadSecond);
    }

    @Override
    public ICoreNetRequest timeoutWriteSecond(int timeoutWriteSecond) {
        return withWriteTimeout(timeoutWriteSecond);
    }

    @Override
    public ICoreNetRequestPost upBytes(byte[] value) {
        return withUpBytes(value);
    }

    @Override
    public ICoreNetRequestPost upBytes(byte[] value, CoreNetFileWrapper.MediaType mediaType) {
        // A null media type sends the bytes through the builder's untyped upBytes overload.
        return withBytesType(value, mediaType);
    }

    @Override
    public byte[] upBytes() {
        return builder.upBytes();
    }

    @Override
    public ICoreNetRequestPost upFile(File file) {
        return withUpFile(file);
    }

    @Override
    public ICoreNetRequestPost upFile(File file, CoreNetFileWrapper.MediaType mediaType) {
        return withUpFileType(file, mediaType);
    }

    @Override
    public File upFile() {
        return builder.upFile();
    }

    @Override
    public ICoreNetRequestPost upJson(String jsonString) {
        return withUpJsonString(jsonString);
    }

    @Override
    public ICoreNetRequestPost upJson(JSONArray jsonArray) {
        return withJsonArray(jsonArray);
    }

    @Override
    public ICoreNetRequestPost upJson(JSONObject jsonObject) {
        return withJsonObject(jsonObject);
    }

    @Override
    public String upJson() {
        return builder.upJson();
    }

    @Override
    public ICoreNetRequestPost upString(String upString) {
        return withUpString(upString);
    }

    @Override
    public ICoreNetRequestPost upString(String upString, CoreNetFileWrapper.MediaType mediaType) {
        // A null media type sends the string through the builder's untyped upString overload.
        return withStringType(upString, mediaType);
    }

    @Override
    public String upString() {
        return builder.upString();
    }

    @Override
    public ICoreNetRequest url(String url) {
        return withUrl(url);
    }

    @Override
    public String url() {
        return builder.url();
    }

    @Override
    public ICoreNetRequest urlParam(String key, String value) {
        return withUrlParam(key, value);
    }

    @Override
    public Map<String, String> urlParam() {
        // Reads back only the URL parameters; body parameters come from param().
        return builder.urlParam();
    }
}
