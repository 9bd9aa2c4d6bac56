/*
 * Hands raw OkHttp GET responses from the network library to an optional ICoreNetCallback and tags
 * each event with request.self. The start, end, success and error overrides cast the builder to
 * OkGetBuilder and delegate to notify* methods. Those methods run the base NetCallback step first
 * and then forward the event. For success and error, the request's client wraps the data in a
 * CoreHttpResponse inside a CoreNetResponse.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import okhttp3.Response;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

/**
 * There is no onNetProgress override here, so the caller's callback gets no progress events from
 * this class.
 */
class GetResponseCallback extends NetCallback {
    final OkGetRequest request;
    final ICoreNetCallback callback;

    GetResponseCallback(OkGetRequest request, ICoreNetCallback callback) {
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


    public void notifyStart(OkGetBuilder builder) {
        super.onNetStart(builder);
        if (callback != null) {
            callback.onNetStart(request.self);
        }
    }

    /**
     * toHttpResponse wraps the raw Response in a CoreHttpResponse and copies the status, body,
     * code, message, error and headers as they are.
     */
    public void notifyError(OkGetBuilder builder, NetResponse<Response, OkGetBuilder> response) {
        super.onNetError(builder, response);
        if (callback != null) {
            callback.onNetError(request.self, request.client.toHttpResponse(request.self, response));
        }
    }

    public void notifyEnd(OkGetBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onNetEnd(request.self);
        }
    }

    public void notifySuccess(OkGetBuilder builder, NetResponse<Response, OkGetBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null) {
            callback.onNetSuccess(request.self, request.client.toHttpResponse(request.self, response));
        }
    }
}
