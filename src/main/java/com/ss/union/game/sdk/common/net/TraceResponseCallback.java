/*
 * Delivers the raw OkHttp Response of a trace request to a core callback. Start, end, success and
 * error each pass through a forward method that calls the NetCallback base method before notifying
 * the callback, if one was given, with wrapper.requestTrace as the request. Results are converted
 * by toHttpResponse rather than toCoreResponse. onNetProgress is not overridden, so progress
 * events get only the base class handling and never reach the core callback.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;
import okhttp3.Response;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

class TraceResponseCallback extends NetCallback<Response, OkTraceBuilder> {
    /**
     * Supplies requestTrace and the client that converts the raw response.
     */
    final TraceRequest wrapper;
    /**
     * Optional; null means only the base handling runs.
     */
    final ICoreNetCallback callback;

    TraceResponseCallback(TraceRequest wrapper, ICoreNetCallback callback) {
        this.wrapper = wrapper;
        this.callback = callback;
    }

    @Override
    public void onNetStart(OkTraceBuilder builder) {
        forwardStart(builder);
    }

    @Override
    public void onNetError(OkTraceBuilder builder, NetResponse<Response, OkTraceBuilder> response) {
        forwardError(builder, response);
    }

    @Override
    public void onNetEnd(OkTraceBuilder builder) {
        forwardEnd(builder);
    }

    @Override
    public void onNetSuccess(OkTraceBuilder okTraceBuilder, NetResponse<Response, OkTraceBuilder> response) {
        forwardSuccess(okTraceBuilder, response);
    }



    public void forwardStart(OkTraceBuilder builder) {
        super.onNetStart(builder);
        if (callback != null) {
            callback.onNetStart(wrapper.requestTrace);
        }
    }

    public void forwardError(OkTraceBuilder builder, NetResponse<Response, OkTraceBuilder> response) {
        super.onNetError(builder, response);
        if (callback != null) {
            // Failed calls are converted through toHttpResponse too, so listeners see the same
            // type on both outcomes.
            callback.onNetError(wrapper.requestTrace, wrapper.client.toHttpResponse(wrapper.requestTrace, response));
        }
    }

    public void forwardEnd(OkTraceBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onNetEnd(wrapper.requestTrace);
        }
    }

    public void forwardSuccess(OkTraceBuilder okTraceBuilder, NetResponse<Response, OkTraceBuilder> response) {
        super.onNetSuccess(okTraceBuilder, response);
        if (callback != null) {
            // Conversion happens only when a listener is present.
            callback.onNetSuccess(wrapper.requestTrace, wrapper.client.toHttpResponse(wrapper.requestTrace, response));
        }
    }
}
