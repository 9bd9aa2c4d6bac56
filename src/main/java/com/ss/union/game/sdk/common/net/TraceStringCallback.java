/*
 * Passes the string body of a trace request from the library callback to a core callback. Every
 * library event is routed to a forward method that first runs the NetCallback base handling and
 * then, when a core callback exists, reports the event with wrapper.requestTrace as the request.
 * On success and on error the library response is converted through wrapper.client.toCoreResponse,
 * so the listener receives a core response keyed to requestTrace. Start, progress and end carry no
 * body and are forwarded with their values unchanged.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

class TraceStringCallback extends NetCallback<String, OkTraceBuilder> {
    /**
     * Supplies requestTrace and the client that builds core responses.
     */
    final TraceRequest wrapper;
    /**
     * Optional; when null, events get only the base handling and no conversion runs.
     */
    final ICoreNetCallback callback;

    TraceStringCallback(TraceRequest wrapper, ICoreNetCallback callback) {
        this.wrapper = wrapper;
        this.callback = callback;
    }

    @Override
    public void onNetStart(OkTraceBuilder builder) {
        forwardStart(builder);
    }

    @Override
    public void onNetProgress(OkTraceBuilder builder, float progress, float byteNum, float totalNum) {
        forwardProgress(builder, progress, byteNum, totalNum);
    }

    @Override
    public void onNetError(OkTraceBuilder builder, NetResponse<String, OkTraceBuilder> response) {
        forwardError(builder, response);
    }

    @Override
    public void onNetEnd(OkTraceBuilder builder) {
        forwardEnd(builder);
    }

    @Override
    public void onNetSuccess(OkTraceBuilder builder, NetResponse<String, OkTraceBuilder> response) {
        forwardSuccess(builder, response);
    }

    public void forwardStart(OkTraceBuilder builder) {
        super.onNetStart(builder);
        if (callback != null) {
            callback.onNetStart(wrapper.requestTrace);
        }
    }

    public void forwardProgress(OkTraceBuilder builder, float progress, float byteNum, float totalNum) {
        super.onNetProgress(builder, progress, byteNum, totalNum);
        if (callback != null) {
            // Progress figures are forwarded exactly as the library reported them.
            callback.onNetProgress(wrapper.requestTrace, progress, byteNum, totalNum);
        }
    }

    public void forwardError(OkTraceBuilder builder, NetResponse<String, OkTraceBuilder> response) {
        super.onNetError(builder, response);
        if (callback != null) {
            // Errors take the same toCoreResponse path as successes, so the listener gets one
            // response type for both.
            callback.onNetError(wrapper.requestTrace, wrapper.client.toCoreResponse(wrapper.requestTrace, response));
        }
    }

    public void forwardEnd(OkTraceBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onNetEnd(wrapper.requestTrace);
        }
    }

    public void forwardSuccess(OkTraceBuilder builder, NetResponse<String, OkTraceBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null) {
            // Base success handling runs first, then the converted string response is delivered.
            callback.onNetSuccess(wrapper.requestTrace, wrapper.client.toCoreResponse(wrapper.requestTrace, response));
        }
    }
}
