/*
 * Adds a POST body to the shared request settings: key-value params, file parts, or one raw upload
 * body, plus gzip and multipart switches. Setters return ICoreNetRequestPost so calls chain on the
 * POST type. param() reads back String values only, while file params come back through fileParam
 * (one file per key) and fileParams (a list per key). The raw-body getters return each body kind
 * separately.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

import com.ss.union.game.sdk.common.net.http.base.response.CoreNetFileWrapper;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A POST: form or multipart params, or one raw body (JSON, string, bytes or file), optionally
 * gzipped.
 */
public interface ICoreNetRequestPost extends ICoreNetRequest {
    ICoreNetRequestPost enableGzip(boolean enable);

    ICoreNetRequestPost forceMultipart(boolean force);

    ICoreNetRequestPost param(String key, double value);

    ICoreNetRequestPost param(String key, float value);

    ICoreNetRequestPost param(String key, int value);

    ICoreNetRequestPost param(String key, long value);

    ICoreNetRequestPost param(String key, String value);

    ICoreNetRequestPost param(String key, boolean value);

    ICoreNetRequestPost param(String key, File file);

    /**
     * The List is raw, so the compiler does not check its element type.
     */
    ICoreNetRequestPost param(String key, List files);

    /**
     * The part's content type is a CoreNetFileWrapper.MediaType, built with its parse method.
     */
    ICoreNetRequestPost param(String key, File file, CoreNetFileWrapper.MediaType contentType);

    ICoreNetRequestPost upBytes(byte[] bytes);

    ICoreNetRequestPost upBytes(byte[] bytes, CoreNetFileWrapper.MediaType mediaType);

    ICoreNetRequestPost upFile(File file);

    ICoreNetRequestPost upFile(File file, CoreNetFileWrapper.MediaType mediaType);

    ICoreNetRequestPost upJson(String json);

    ICoreNetRequestPost upJson(JSONArray json);

    ICoreNetRequestPost upJson(JSONObject json);

    ICoreNetRequestPost upString(String string);

    ICoreNetRequestPost upString(String string, CoreNetFileWrapper.MediaType mediaType);

    boolean isEnableGzip();

    boolean isForceMultipart();

    Map<String, String> param();

    Map<String, CoreNetFileWrapper> fileParam();

    Map<String, List<CoreNetFileWrapper>> fileParams();

    /**
     * Each raw body kind has its own getter, so a caller can check which one was set.
     */
    byte[] upBytes();

    File upFile();

    String upJson();

    String upString();

    /**
     * Callbacks are typed on ACoreRequestPost, so the request they receive is seen as that class.
     */
    void json(ICoreNetCallback<JSONObject, ACoreRequestPost> callback);

    /**
     * Like json, but success only when the body's "message" is "success".
     */
    void api(ICoreNetCallback<JSONObject, ACoreRequestPost> callback);
}
