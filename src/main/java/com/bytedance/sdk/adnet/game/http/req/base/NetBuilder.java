/*
 * Base of every request builder. It collects a URL, query params, headers, timeouts and a tag,
 * builds a call on NetClient's client, and reads the response into a NetResponse. The synchronous
 * methods go through execute, which blocks the calling thread and returns the filled response. The
 * callback methods go through enqueue, which posts onNetStart to the main thread, runs the call on
 * the client's dispatcher, then posts success or error followed by end. Subclasses supply only the
 * HTTP method and body through method. The kind chosen by the public method decides what read
 * turns the body into: a JSONObject, a JSONArray, a string, the Response itself, or a file.
 */
package com.bytedance.sdk.adnet.game.http.req.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.adnet.game.http.NetClient;
import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.util.GlobalContext;
import com.bytedance.sdk.adnet.game.http.util.HttpUtils;
import com.bytedance.sdk.adnet.game.http.util.ResponseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One request: URL, query params, headers and timeouts, run synchronously or with a callback on
 * the main thread. Common params go into the query and common headers into the headers unless
 * disabled; the tag, used to cancel, defaults to the URL.
 */
public abstract class NetBuilder<B extends NetBuilder<B>> {
    /**
     * The kinds of result read can produce; FILE streams the body into the file passed to execute
     * or enqueue.
     */
    protected static final int JSON = 0, JSON_ARRAY = 1, STRING = 2, RESPONSE = 3, FILE = 4;

    private String url;
    private Object tag;
    /**
     * True by default, so an empty text body goes on to parsing instead of failing with 10005.
     */
    private boolean allowResponseNull = true;
    private boolean enableCommonHeader = true;
    private boolean enableCommonParam = true;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> urlParams = new LinkedHashMap<>();
    /**
     * -1 means not set, and the client's own timeout then applies.
     */
    private int timeoutConn = -1;
    private int timeoutRead = -1;
    private int timeoutWrite = -1;

    @SuppressWarnings("unchecked")
    protected B self() {
        // The cast holds because each subclass names itself as B, as in OkGetBuilder extends
        // NetBuilder<OkGetBuilder>; this lets the setters return the subclass type for chaining.
        return (B) this;
    }

    public B url(String url) {
        this.url = url;
        return self();
    }

    public B tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public B header(String key, String value) {
        headers.put(key, value);
        return self();
    }

    public B allowResponseNull(boolean allowResponseNull) {
        this.allowResponseNull = allowResponseNull;
        return self();
    }

    public B enableCommonHeader(boolean enable) {
        this.enableCommonHeader = enable;
        return self();
    }

    public B enableCommonParam(boolean enable) {
        this.enableCommonParam = enable;
        return self();
    }

    public B urlParam(String key, String value) {
        urlParams.put(key, value);
        return self();
    }

    public B timeoutConnSecond(int second) {
        timeoutConn = second;
        return self();
    }

    public B timeoutReadSecond(int second) {
        timeoutRead = second;
        return self();
    }

    public B timeoutWriteSecond(int second) {
        timeoutWrite = second;
        return self();
    }

    public String url() {
        return url;
    }

    public Object tag() {
        // Falls back to the URL, so a request without an explicit tag can be cancelled by URL
        // through NetClient.cancel.
        return tag != null ? tag : url;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public boolean enableCommonHeader() {
        return enableCommonHeader;
    }

    public boolean enableCommonParam() {
        return enableCommonParam;
    }

    public Map<String, String> urlParam() {
        return urlParams;
    }

    /**
     * Sets the method and body.
     */
    protected abstract void method(Request.Builder builder) throws Exception;

    public void json(NetCallback<JSONObject, B> callback) {
        enqueue(JSON, null, callback);
    }

    public void jsonArray(NetCallback<JSONArray, B> callback) {
        enqueue(JSON_ARRAY, null, callback);
    }

    public void string(NetCallback<String, B> callback) {
        enqueue(STRING, null, callback);
    }

    public void response(NetCallback<Response, B> callback) {
        enqueue(RESPONSE, null, callback);
    }

    public NetResponse<JSONObject, B> json() {
        return execute(JSON, null);
    }

    public NetResponse<JSONArray, B> jsonArray() {
        return execute(JSON_ARRAY, null);
    }

    public NetResponse<String, B> string() {
        return execute(STRING, null);
    }

    public NetResponse<Response, B> response() {
        return execute(RESPONSE, null);
    }

    private Request buildRequest() throws Exception {
        // HttpUrl.get throws on a URL it cannot parse; newCall reports that as 10001.
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        if (enableCommonParam) {
            // Common params go in before the request's own, and addQueryParameter appends, so a
            // key present in both appears twice in the query.
            for (Map.Entry<String, String> entry : NetClient.getInstance().commonParams().entrySet()) {
                httpUrl.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            httpUrl.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request.Builder builder = new Request.Builder().url(httpUrl.build()).tag(tag())
                .header("User-Agent", HttpUtils.getUserAgent(GlobalContext.getContext()));
        Map<String, String> all = new LinkedHashMap<>();
        if (enableCommonHeader) {
            all.putAll(NetClient.getInstance().commonHeaders());
        }
        // Own headers are put after the common ones, so for the same key the request's value wins;
        // for example, common X=1 and own X=2 sends X=2.
        all.putAll(headers);
        for (Map.Entry<String, String> entry : all.entrySet()) {
            // A null value is skipped; since putAll already overwrote the common entry, a null own
            // value also drops a common header with the same key.
            if (entry.getValue() != null) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        // The header is added only when at least one timeout is set, and unset ones travel as -1;
        // for example, timeoutReadSecond(10) alone sends "10_-1_-1".
        if (timeoutConn != -1 || timeoutRead != -1 || timeoutWrite != -1) {
            // Read by TimeoutInterceptor as read_write_connect seconds, -1 keeping the client's.
            builder.header("h_out_time_rwc", timeoutRead + "_" + timeoutWrite + "_" + timeoutConn);
        }
        // method runs last, so a subclass can still add or replace headers, and anything it throws
        // becomes 10001 in newCall.
        method(builder);
        return builder.build();
    }

    private Call newCall(NetResponse<?, B> response) {
        // When the network check fails, no request is built and the response carries 10002 with no
        // error attached.
        if (!HttpUtils.isNetworkAvailable(true)) {
            response.code = 10002;
            return null;
        }
        try {
            // NetClient.build must have run first; otherwise the lookup throws and, like any other
            // build failure, is reported as 10001.
            return NetClient.getInstance().okHttpClient().newCall(buildRequest());
        } catch (Throwable e) {
            response.code = 10001;
            response.error = e;
            return null;
        }
    }

    protected <T> NetResponse<T, B> execute(int kind, File file) {
        NetResponse<T, B> response = new NetResponse<>();
        Call call = newCall(response);
        if (call != null) {
            try {
                // execute blocks this thread; read fills the codes and closes the response, and an
                // IOException from execute becomes 10003.
                read(kind, file, call.execute(), response, null);
            } catch (IOException e) {
                response.code = 10003;
                response.error = e;
            }
        }
        return response;
    }

    protected <T> void enqueue(final int kind, final File file, final NetCallback<T, B> callback) {
        final NetResponse<T, B> response = new NetResponse<>();
        // onNetStart is posted before the network check, so even a request that fails with 10001
        // or 10002 still gets start, error and end, in that order, on the main thread.
        post(new Runnable() {
            @Override
            public void run() {
                callback.onNetStart(self());
            }
        });
        Call call = newCall(response);
        if (call == null) {
            // With no call, finish reports the error code that newCall set.
            finish(response, callback);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                response.code = 10003;
                response.error = e;
                finish(response, callback);
            }

            @Override
            public void onResponse(Call call, Response r) {
                // This runs on a dispatcher thread, so reading the body and writing the file
                // happen off the main thread; only the callbacks are posted.
                read(kind, file, r, response, callback);
                finish(response, callback);
            }
        });
    }

    private <T> void finish(final NetResponse<T, B> response, final NetCallback<T, B> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                // Only 10000 counts as success; every other code, including 10006 with a body,
                // goes to onNetError, and onNetEnd follows in both cases.
                if (response.code == 10000) {
                    callback.onNetSuccess(self(), response);
                } else {
                    callback.onNetError(self(), response);
                }
                callback.onNetEnd(self());
            }
        });
    }

    private void post(Runnable runnable) {
        // Every post goes to the main looper's queue in order, which keeps start, progress, result
        // and end in sequence.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @SuppressWarnings("unchecked")
    private <T> void read(int kind, File file, Response r, NetResponse<T, B> response, NetCallback<T, B> callback) {
        response.httpCode = r.code();
        response.httpMessage = r.message();
        response.headers = ResponseUtils.headersToMap(r);
        try {
            Object data;
            // For a non-2xx status, the body is kept as text in httpBody, data stays null and the
            // code is 10006; the early return still runs the finally block.
            if (!r.isSuccessful()) {
                response.httpBody = ResponseUtils.readBodyIfText(r.body());
                response.code = 10006;
                return;
            } else if (kind == FILE) {
                // FILE skips text reading and the allowResponseNull check and streams the body
                // straight to disk.
                data = save(r.body(), file, callback);
            } else {
                String body = response.httpBody = ResponseUtils.readBodyIfText(r.body());
                // TextUtils.isEmpty is true for both null and "", so with allowResponseNull false
                // either one gives 10005.
                if (TextUtils.isEmpty(body) && !allowResponseNull) {
                    response.code = 10005;
                    return;
                }
                // A null result gives 10004; for STRING this means a "" body succeeds with "" as
                // data, while a null body fails with 10004.
                data = kind == JSON ? ResponseUtils.parseJsonObject(body)
                        : kind == JSON_ARRAY ? ResponseUtils.parseJsonArray(body)
                        : kind == STRING ? body : r;
                if (data == null) {
                    response.code = 10004;
                    return;
                }
            }
            response.data = (T) data;
            response.code = 10000;
            response.message = "success";
        } catch (IOException e) {
            response.code = 10003;
            response.error = e;
        } finally {
            // Closing here runs on every path, including the early returns above.
            r.close();
        }
    }

    private <T> File save(ResponseBody body, File file, final NetCallback<T, B> callback) throws IOException {
        // contentLength is -1 when the length is unknown, and progress then reports a fraction of
        // 0.
        final float total = body.contentLength();
        long done = 0;
        // Both streams are closed by try-with-resources; FileOutputStream opens without append, so
        // an existing file is overwritten.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // The running count is copied into a final variable for the posted Runnable; for
                // example, after 8192 of 16384 bytes it reports 0.5.
                final float current = done;
                if (callback != null) {
                    // One post per chunk read; the synchronous path passes a null callback, so it
                    // reports no progress.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onNetProgress(self(), total > 0 ? current / total : 0, current, total);
                        }
                    });
                }
            }
        }
        return file;
    }
}
