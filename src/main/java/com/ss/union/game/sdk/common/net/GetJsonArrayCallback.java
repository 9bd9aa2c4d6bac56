/*
 * Bridges the network library's GET callbacks for a JSON-array response to the caller's
 * ICoreNetCallback. Each onNet* override casts the builder to OkGetBuilder and calls the matching
 * notify* method. That method runs the base NetCallback step first and then, if a callback was
 * given, forwards the event tagged with request.self instead of the builder. Unlike the API JSON
 * variant, success and error pass through exactly as the transport reported them. The request's
 * client wraps them in a CoreNetResponse and does not check the body's content.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

import org.json.JSONArray;

/**
 * Holds the owning request, which serves as the event source and as the way to reach its client,
 * and an optional caller callback that may be null.
 */
class GetJsonArrayCallback extends NetCallback {
    final OkGetRequest request;
    final ICoreNetCallback callback;

    GetJsonArrayCallback(OkGetRequest request, ICoreNetCallback callback) {
        this.request = request;
        this.callback = callback;
    }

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
     * The array data, HTTP fields and error are copied unchanged into the core response; nothing
     * in the body is inspected.
     */
    public void notifyError(OkGetBuilder builder, NetResponse<JSONArray, OkGetBuilder> response) {
        super.onNetError(builder, response);
        if (callback != null) {
            callback.onNetError(request.self, request.client.toCoreResponse(request.self, response));
        }
    }

    public void notifyEnd(OkGetBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onNetEnd(request.self);
        }
    }

    public void notifySuccess(OkGetBuilder builder, NetResponse<JSONArray, OkGetBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null) {
            callback.onNetSuccess(request.self, request.client.toCoreResponse(request.self, response));
        }
    }
}
