/*
 * Adapts the library's JSON-array callback for a trace request into the core callback supplied by
 * TraceRequest. Each library event lands in a forward method that first runs the base NetCallback
 * handling and then, only when a core callback was given, reports the same event with
 * wrapper.requestTrace in place of the builder. Success and error results are converted by the
 * request's client through toCoreResponse before delivery, so listeners receive a core response
 * that names requestTrace as its request. Progress values pass through unchanged.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

import org.json.JSONArray;

class TraceJsonArrayCallback extends NetCallback<JSONArray, OkTraceBuilder> {
    /**
     * Source of requestTrace and of the client that converts responses.
     */
    final TraceRequest wrapper;
    /**
     * Optional; when null every event still runs the base handling but nothing is reported.
     */
    final ICoreNetCallback callback;
    TraceJsonArrayCallback(TraceRequest wrapper, ICoreNetCallback callback) {
        this.wrapper = wrapper;
        this.callback = callback;
    }

    @Override
    public void onNetStart(OkTraceBuilder builder) {
        forwardStart(builder);
    }

    @Override
    public void onNetProgress(OkTraceBuilder builder, float progress, float byteNum, float totalNum) {
        forwardProgress(builder, progress, byteNum,  totalNum);
    }

    @Override
    public void onNetError(OkTraceBuilder builder, NetResponse<JSONArray, OkTraceBuilder> response) {
        forwardError(builder, response);
    }

    @Override
    public void onNetEnd(OkTraceBuilder builder) {
        forwardEnd(builder);
    }

    @Override
    public void onNetSuccess(OkTraceBuilder builder, NetResponse<JSONArray, OkTraceBuilder> response) {
        forwardSuccess(builder, response);
    }

    public void forwardStart(OkTraceBuilder builder) {
        // The base handler runs before the listener, so the base class has seen each event by the
        // time the core callback runs.
        super.onNetStart(builder);
        if (callback != null) {
            callback.onNetStart(wrapper.requestTrace);
        }
    }

    public void forwardProgress(OkTraceBuilder builder, float progress, float byteNum, float totalNum) {
        super.onNetProgress(builder, progress, byteNum,  totalNum);
        if (callback != null) {
            callback.onNetProgress(wrapper.requestTrace, progress, byteNum, totalNum);
        }
    }

    public void forwardError(OkTraceBuilder builder, NetResponse<JSONArray, OkTraceBuilder> response) {
        super.onNetError(builder, response);
        if (callback != null) {
            // Conversion happens only when a listener exists, so a null callback skips
            // toCoreResponse entirely.
            callback.onNetError(wrapper.requestTrace, wrapper.client.toCoreResponse(wrapper.requestTrace, response));
        }
    }

    public void forwardEnd(OkTraceBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onNetEnd(wrapper.requestTrace);
        }
    }

    public void forwardSuccess(OkTraceBuilder builder, NetResponse<JSONArray, OkTraceBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null) {
            // Success and error share one conversion, so listeners get the same core response type
            // whether the call worked or failed.
            callback.onNetSuccess(wrapper.requestTrace, wrapper.client.toCoreResponse(wrapper.requestTrace, response));
        }
    }
}
