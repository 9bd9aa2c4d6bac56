/*
 * Connects the library's NetCallback to an ICoreNetCallback for a POST whose result is the raw
 * okhttp3 Response. Each overridden hook casts the builder to OkPostBuilder and calls a notify
 * method, which runs NetCallback's own handling through super and then informs the user callback,
 * if present, with the request's self. Results go through netClient.toHttpResponse, which yields a
 * CoreHttpResponse. No onNetProgress override exists here, so progress events are left to
 * NetCallback and never reach the user callback.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import okhttp3.Response;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

class PostResponseCallback extends NetCallback {
    final ICoreNetCallback userCallback;
    final OkPostRequest request;

    PostResponseCallback(OkPostRequest request, ICoreNetCallback userCallback) {
        this.request = request;
        this.userCallback = userCallback;
    }

    public void notifyStart(OkPostBuilder builder) {
        // Uses super so that the override below, which calls this method, is not entered again.
        super.onNetStart(builder);
        if (userCallback != null) {
            userCallback.onNetStart(this.request.self);
        }
    }

    public void notifyError(OkPostBuilder builder, NetResponse<Response, OkPostBuilder> netResponse) {
        super.onNetError(builder, netResponse);
        if (userCallback != null) {
            // Converted with toHttpResponse rather than toCoreResponse, because the payload is a
            // whole okhttp3 Response rather than a parsed body.
            userCallback.onNetError(this.request.self, this.request.netClient.toHttpResponse(this.request.self, netResponse));
        }
    }

    public void notifyEnd(OkPostBuilder builder) {
        super.onNetEnd(builder);
        if (userCallback != null) {
            userCallback.onNetEnd(this.request.self);
        }
    }

    public void notifySuccess(OkPostBuilder builder, NetResponse<Response, OkPostBuilder> netResponse) {
        super.onNetSuccess(builder, netResponse);

        if (userCallback != null) {
            userCallback.onNetSuccess(this.request.self, this.request.netClient.toHttpResponse(this.request.self, netResponse));
        }
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        // The cast throws ClassCastException for any builder other than an OkPostBuilder.
        notifyEnd((OkPostBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        notifyError((OkPostBuilder) builder, response);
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
