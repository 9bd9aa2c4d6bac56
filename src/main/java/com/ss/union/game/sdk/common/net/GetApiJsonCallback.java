/*
 * Adapts the network library's GET callbacks for a JSON-object API call to the caller's
 * ICoreNetCallback, and reports every event with request.self instead of the library builder. Each
 * onNet* override casts the builder to OkGetBuilder and calls the matching notify* method. That
 * method runs the base NetCallback step first and then forwards the event. Start, progress and end
 * go straight to the callback. Success and error go through the request's client, whose dispatch
 * helpers read the JSON body to decide whether the call really succeeded.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

import org.json.JSONObject;

class GetApiJsonCallback extends NetCallback {
    final OkGetRequest request;
    final ICoreNetCallback callback;

    GetApiJsonCallback(OkGetRequest request, ICoreNetCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    /**
     * The cast assumes this callback is attached only to GET builders; any other builder type
     * throws ClassCastException here.
     */
    @Override
    public void onNetStart(NetBuilder builder) {
        notifyStart((OkGetBuilder) builder);
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        notifyEnd((OkGetBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        notifyError((OkGetBuilder) builder, response);
    }

    @Override
    public void onNetSuccess(NetBuilder builder, NetResponse response) {
        notifySuccess((OkGetBuilder) builder, response);
    }

    @Override
    public void onNetProgress(NetBuilder builder, float progress, float current, float total) {
        notifyProgress((OkGetBuilder) builder, progress, current, total);
    }


    public void notifyStart(OkGetBuilder builder) {
        super.onNetStart(builder);
        if (callback != null) {
            callback.onNetStart(request.self);
        }
    }

    public void notifyProgress(OkGetBuilder builder, float progress, float current, float total) {
        super.onNetProgress(builder, progress, current, total);
        if (callback != null) {
            callback.onNetProgress(request.self, progress, current, total);
        }
    }

    /**
     * There is no null check here, because dispatchJsonError skips a null callback on its own.
     */
    public void notifyError(OkGetBuilder builder, NetResponse<JSONObject, OkGetBuilder> response) {
        super.onNetError(builder, response);
        request.client.dispatchJsonError(request.self, response, callback);
    }

    public void notifyEnd(OkGetBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onNetEnd(request.self);
        }
    }

    /**
     * A transport success can still reach the caller as onNetError when the body's message field
     * is not "success".
     */
    public void notifySuccess(OkGetBuilder builder, NetResponse<JSONObject, OkGetBuilder> response) {
        super.onNetSuccess(builder, response);
        request.client.dispatchJsonResult(request.self, response, callback);
    }
}
