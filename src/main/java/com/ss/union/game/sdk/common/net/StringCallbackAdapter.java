/*
 * Forwards events from a network library callback that yields a String body to an optional
 * ICoreNetCallback. Each NetBuilder override casts to OkHeadBuilder and calls the matching notify
 * method. Each notify method first lets the base NetCallback process the event and then, if a
 * delegate was supplied, repeats it on the delegate, passing the wrapper's head as the request.
 * For error and success, the library NetResponse is first converted by the wrapper client's
 * toCoreResponse, so the delegate never receives the library builder or response types directly.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

class StringCallbackAdapter extends NetCallback {
    final HeadRequestWrapper wrapper;
    /**
     * Null is accepted; the base class is still notified, but nothing is forwarded.
     */
    final ICoreNetCallback delegate;

    StringCallbackAdapter(HeadRequestWrapper wrapper, ICoreNetCallback delegate) {
        this.wrapper = wrapper;
        this.delegate = delegate;
    }

    public void notifyStart(OkHeadBuilder builder) {
        super.onNetStart(builder);
        if (delegate != null) {
            // The delegate gets the wrapper's head, not the OkHeadBuilder that the library passed
            // in.
            delegate.onNetStart(wrapper.head);
        }
    }

    /**
     * Progress, bytes done and total are passed to the delegate unchanged, with no scaling or
     * rounding here.
     */
    public void notifyProgress(OkHeadBuilder builder, float progress, float current, float total) {
        super.onNetProgress(builder, progress, current, total);
        if (delegate != null) {
            delegate.onNetProgress(wrapper.head, progress, current, total);
        }
    }

    public void notifyError(OkHeadBuilder builder, NetResponse<String, OkHeadBuilder> response) {
        super.onNetError(builder, response);
        if (delegate != null) {
            // The converted response is built from the wrapper's head, keeping the delegate's view
            // of the request the same across start, error and end.
            delegate.onNetError(wrapper.head, wrapper.client.toCoreResponse(wrapper.head, response));
        }
    }

    public void notifyEnd(OkHeadBuilder builder) {
        super.onNetEnd(builder);
        if (delegate != null) {
            delegate.onNetEnd(wrapper.head);
        }
    }

    public void notifySuccess(OkHeadBuilder builder, NetResponse<String, OkHeadBuilder> response) {
        super.onNetSuccess(builder, response);
        if (delegate != null) {
            delegate.onNetSuccess(wrapper.head, wrapper.client.toCoreResponse(wrapper.head, response));
        }
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        notifyEnd((OkHeadBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        // The raw NetResponse reaches notifyError through an unchecked conversion; its String body
        // type is not verified here.
        notifyError((OkHeadBuilder) builder, response);
    }

    @Override
    public void onNetProgress(NetBuilder builder, float progress, float current, float total) {
        // Casting throws ClassCastException if the library passes a builder that is not an
        // OkHeadBuilder.
        notifyProgress((OkHeadBuilder) builder, progress, current, total);
    }

    @Override
    public void onNetStart(NetBuilder builder) {
        notifyStart((OkHeadBuilder) builder);
    }

    @Override
    public void onNetSuccess(NetBuilder builder, NetResponse response) {
        // Like notifyError, notifySuccess receives the raw NetResponse through an unchecked
        // conversion to NetResponse<String, OkHeadBuilder>.
        notifySuccess((OkHeadBuilder) builder, response);

    }
}
