/*
 * Bridges JSON-object results of a trace request from the library callback to a core callback.
 * Every on-method calls its forward counterpart, which runs the NetCallback base method and then,
 * if a core callback exists, repeats the event with wrapper.requestTrace as the request. On
 * success and on error the library response is first turned into a core response by
 * wrapper.client.toCoreResponse, keyed to requestTrace, so the listener never sees the library
 * builder or response types. Unlike TraceJsonForwardCallback, results go straight to the listener
 * rather than through the client's dispatch methods.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

import org.json.JSONObject;

class TraceJsonCallback extends NetCallback<JSONObject, OkTraceBuilder> {
    /**
     * Supplies requestTrace and the client used for conversion.
     */
    final TraceRequest wrapper;
    /**
     * May be null; events then get only the base handling.
     */
    final ICoreNetCallback callback;
    TraceJsonCallback(TraceRequest wrapper, ICoreNetCallback callback) {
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
    public void onNetError(OkTraceBuilder builder, NetResponse<JSONObject, OkTraceBuilder> response) {
        forwardError(builder, response);
    }

    @Override
    public void onNetEnd(OkTraceBuilder builder) {
        forwardEnd(builder);
    }

    @Override
    public void onNetSuccess(OkTraceBuilder builder, NetResponse<JSONObject, OkTraceBuilder> response) {
        forwardSuccess(builder, response);
    }

    public void forwardStart(OkTraceBuilder builder) {
        super.onNetStart(builder);
        if (callback != null) {
            callback.onNetStart(wrapper.requestTrace);
        }
    }

    public void forwardProgress(OkTraceBuilder builder, float progress, float byteNum, float totalNum) {
        // Progress, byte count and total are passed through as received, with no scaling.
        super.onNetProgress(builder, progress, byteNum, totalNum);
        if (callback != null) {
            callback.onNetProgress(wrapper.requestTrace, progress, byteNum, totalNum);
        }
    }

    public void forwardError(OkTraceBuilder builder, NetResponse<JSONObject, OkTraceBuilder> response) {
        super.onNetError(builder, response);
        if (callback != null) {
            // toCoreResponse runs only inside the null check, so no conversion is done without a
            // listener.
            callback.onNetError(wrapper.requestTrace, wrapper.client.toCoreResponse(wrapper.requestTrace, response));
        }
    }

    public void forwardEnd(OkTraceBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onNetEnd(wrapper.requestTrace);
        }
    }

    public void forwardSuccess(OkTraceBuilder builder, NetResponse<JSONObject, OkTraceBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null) {
            // Base success handling completes before the converted result reaches the listener.
            callback.onNetSuccess(wrapper.requestTrace, wrapper.client.toCoreResponse(wrapper.requestTrace, response));
        }
    }
}
