/*
 * Forwards the network library's GET events for a JSON-object response to an optional
 * ICoreNetCallback, naming request.self as the source. Every onNet* override casts its builder to
 * OkGetBuilder, so this callback must serve only GET builders. Each override then delegates to a
 * notify* method that runs the base NetCallback step before forwarding. Success and error reach
 * the caller exactly as the transport classified them. The request's client only repackages the
 * NetResponse as a CoreNetResponse and never reads a server message field.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

import org.json.JSONObject;

/**
 * A null callback is allowed; each notify* method still runs its base-class step and then forwards
 * nothing.
 */
class GetJsonCallback extends NetCallback {
    final OkGetRequest request;
    final ICoreNetCallback callback;

    GetJsonCallback(OkGetRequest request, ICoreNetCallback callback) {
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

    public void notifyError(OkGetBuilder builder, NetResponse<JSONObject, OkGetBuilder> response) {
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

    /**
     * A body whose content reports a server-side failure is still delivered here as success,
     * because only the transport decides which path is taken.
     */
    public void notifySuccess(OkGetBuilder builder, NetResponse<JSONObject, OkGetBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null) {
            callback.onNetSuccess(request.self, request.client.toCoreResponse(request.self, response));
        }
    }
}
