package com.ss.union.game.sdk.common.net.http.base.in;

import com.ss.union.game.sdk.common.net.http.base.response.CoreHttpResponse;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A GET request that can also save its body to a file. Results come as JSON object, JSON array,
 * string or raw response, to a callback or returned; api checks the body's "message" for "success".
 */
public abstract class ACoreRequestDownload implements ICoreNetRequest {
    /**
     * Returns the outcome to the caller once the body has been saved to the file; the callback
     * form below reports the same outcome through ICoreNetCallback events.
     */
    public abstract CoreNetResponse<File, ACoreRequestDownload> download(File file);

    public abstract void download(File file, ICoreNetCallback<File, ACoreRequestDownload> callback);

    /**
     * Callback forms report through ICoreNetCallback, which is typed with this class so the
     * callback receives this request back.
     */
    public abstract void json(ICoreNetCallback<JSONObject, ACoreRequestDownload> callback);

    public abstract void jsonArray(ICoreNetCallback<JSONArray, ACoreRequestDownload> callback);

    public abstract void string(ICoreNetCallback<String, ACoreRequestDownload> callback);

    public abstract void response(ICoreNetCallback<CoreHttpResponse, ACoreRequestDownload> callback);

    public abstract void api(ICoreNetCallback<JSONObject, ACoreRequestDownload> callback);

    public abstract CoreNetResponse<JSONObject, ACoreRequestDownload> json();

    public abstract CoreNetResponse<JSONArray, ACoreRequestDownload> jsonArray();

    public abstract CoreNetResponse<String, ACoreRequestDownload> string();

    public abstract CoreNetResponse<CoreHttpResponse, ACoreRequestDownload> response();
}
