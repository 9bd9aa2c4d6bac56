/*
 * Relays start, error, success and end events from the network library's NetCallback to an
 * optional ICoreNetCallback, putting the wrapper's head in place of the library builder. Each
 * override casts the builder to OkHeadBuilder and calls the matching notify method. That method
 * runs the base class handling first and only then, if a delegate is set, forwards the event.
 * Error and success payloads are OkHttp Response objects, so they go through the wrapper client's
 * toHttpResponse, not toCoreResponse.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import okhttp3.Response;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

/**
 * Progress events have no override here, so this class never forwards them to the delegate.
 */
class HeadCallbackAdapter extends NetCallback {
    final HeadRequestWrapper wrapper;
    /**
     * May be null; each notify method then runs only the base class handling.
     */
    final ICoreNetCallback delegate;

    HeadCallbackAdapter(HeadRequestWrapper wrapper, ICoreNetCallback delegate) {
        this.wrapper = wrapper;
        this.delegate = delegate;
    }

    public void notifyStart(OkHeadBuilder builder) {
        super.onNetStart(builder);
        if (delegate != null) {
            delegate.onNetStart(wrapper.head);
        }
    }


    public void notifyError(OkHeadBuilder builder, NetResponse<Response, OkHeadBuilder> response) {
        super.onNetError(builder, response);
        if (delegate != null) {
            // A core response is built on every call, keyed to the wrapper's head rather than the
            // library builder.
            delegate.onNetError(wrapper.head, wrapper.client.toHttpResponse(wrapper.head, response));
        }
    }

    public void notifyEnd(OkHeadBuilder builder) {
        super.onNetEnd(builder);
        if (delegate != null) {
            delegate.onNetEnd(wrapper.head);
        }
    }


    public void notifySuccess(OkHeadBuilder builder, NetResponse<Response, OkHeadBuilder> response) {
        super.onNetSuccess(builder, response);
        if (delegate != null) {
            delegate.onNetSuccess(wrapper.head, wrapper.client.toHttpResponse(wrapper.head, response));
        }
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        notifyEnd((OkHeadBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        notifyError((OkHeadBuilder) builder, response);
    }

    @Override
    public void onNetStart(NetBuilder builder) {
        notifyStart((OkHeadBuilder) builder);
    }

    @Override
    public void onNetSuccess(NetBuilder builder, NetResponse response) {
        notifySuccess((OkHeadBuilder) builder, response);
    }
}
