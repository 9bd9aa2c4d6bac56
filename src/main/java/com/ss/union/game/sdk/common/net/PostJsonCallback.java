/*
 * Connects the library's NetCallback to an ICoreNetCallback for a POST whose result is a single
 * JSON object. Each overridden onNet hook casts the builder to OkPostBuilder and calls its notify
 * counterpart. The notify method lets NetCallback do its own work through super and then tells the
 * user callback, if one is present, passing the request's self and not the builder. Success and
 * error results are converted by the request's netClient with toCoreResponse before they reach the
 * user callback.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

import org.json.JSONObject;

class PostJsonCallback extends NetCallback {
    /**
     * Declared with a raw type, so the generic types are unchecked; a null value is allowed, and
     * each notify method tests it before forwarding.
     */
    final ICoreNetCallback userCallback;
    final OkPostRequest request;

    PostJsonCallback(OkPostRequest request, ICoreNetCallback userCallback) {
        this.request = request;
        this.userCallback = userCallback;
    }

    public void notifyStart(OkPostBuilder builder) {
        // This must be super: onNetStart is overridden below to call this method, so calling it
        // from here would loop.
        super.onNetStart(builder);
        if (userCallback != null) {
            userCallback.onNetStart(this.request.self);
        }
    }

    public void notifyProgress(OkPostBuilder builder, float progress, float current, float total) {
        super.onNetProgress(builder, progress, current, total);
        if (userCallback != null) {
            userCallback.onNetProgress(this.request.self, progress, current, total);
        }
    }

    public void notifyError(OkPostBuilder builder, NetResponse<JSONObject, OkPostBuilder> netResponse) {
        super.onNetError(builder, netResponse);
        if (userCallback != null) {
            // The library's response is wrapped into a CoreNetResponse that names the request, so
            // error and success reports have the same shape.
            userCallback.onNetError(this.request.self, this.request.netClient.toCoreResponse(this.request.self, netResponse));
        }
    }

    public void notifyEnd(OkPostBuilder builder) {
        super.onNetEnd(builder);
        if (userCallback != null) {
            userCallback.onNetEnd(this.request.self);
        }
    }

    public void notifySuccess(OkPostBuilder builder, NetResponse<JSONObject, OkPostBuilder> netResponse) {
        super.onNetSuccess(builder, netResponse);

        if (userCallback != null) {
            userCallback.onNetSuccess(this.request.self, this.request.netClient.toCoreResponse(this.request.self, netResponse));
        }
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        // The cast fails with ClassCastException for any builder other than an OkPostBuilder.
        notifyEnd((OkPostBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        notifyError((OkPostBuilder) builder, response);
    }

    @Override
    public void onNetProgress(NetBuilder builder, float progress, float current, float total) {
        notifyProgress((OkPostBuilder) builder, progress, current, total);
    }

    @Override
    public void onNetStart(NetBuilder builder) {
        notifyStart((OkPostBuilder) builder);
    }

    @Override
    public void onNetSuccess(NetBuilder builder, NetResponse response) {
        notifySuccess((OkPostBuilder) builder, response);
    }
}
