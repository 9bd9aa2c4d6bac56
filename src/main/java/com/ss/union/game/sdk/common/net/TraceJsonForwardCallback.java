/*
 * Carries JSON-object results of a trace request from the library callback to a core callback,
 * like TraceJsonCallback, except that success and error go to the client's dispatchJsonResult and
 * dispatchJsonError instead of being converted here. Start, progress and end go through forward
 * methods that run the NetCallback base method and then notify the callback, if any, with
 * wrapper.requestTrace as the request. HeadApiJsonCallback uses the same dispatch methods, so head
 * and trace requests share one result path in the client.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

import org.json.JSONObject;

class TraceJsonForwardCallback extends NetCallback<JSONObject, OkTraceBuilder> {
    /**
     * Supplies requestTrace and the client whose dispatch methods take the results.
     */
    final TraceRequest wrapper;
    /**
     * May be null; it is still handed to the dispatch methods on success and error.
     */
    final ICoreNetCallback callback;

    TraceJsonForwardCallback(TraceRequest wrapper, ICoreNetCallback callback) {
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
            // Listener sees requestTrace, not the library builder passed in.
            callback.onNetStart(wrapper.requestTrace);
        }
    }

    public void forwardProgress(OkTraceBuilder builder, float progress, float byteNum, float totalNum) {
        super.onNetProgress(builder, progress, byteNum, totalNum);
        if (callback != null) {
            callback.onNetProgress(wrapper.requestTrace, progress, byteNum, totalNum);
        }
    }

    public void forwardError(OkTraceBuilder builder, NetResponse<JSONObject, OkTraceBuilder> response) {
        super.onNetError(builder, response);
        // No null test here, unlike start, progress and end; the callback goes to the client as
        // given.
        wrapper.client.dispatchJsonError(wrapper.requestTrace, response, callback);
    }

    public void forwardEnd(OkTraceBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onNetEnd(wrapper.requestTrace);
        }
    }

    public void forwardSuccess(OkTraceBuilder builder, NetResponse<JSONObject, OkTraceBuilder> response) {
        super.onNetSuccess(builder, response);
        // The library response reaches the client unconverted; conversion, if any, is the dispatch
        // method's job.
        wrapper.client.dispatchJsonResult(wrapper.requestTrace, response, callback);
    }
}
