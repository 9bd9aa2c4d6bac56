/*
 * Forwards events from a network library callback whose response body is a JSONObject to an
 * optional ICoreNetCallback. The library calls the NetBuilder overrides, which cast to
 * OkHeadBuilder and pass through to the notify methods. Each notify method calls the base
 * NetCallback method first and then, when a delegate exists, repeats the event on it using the
 * wrapper's head as the request. For error and success, the library NetResponse is first turned
 * into a core response by the wrapper client's toCoreResponse.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

import org.json.JSONObject;

class JsonObjectCallbackAdapter extends NetCallback {
    final HeadRequestWrapper wrapper;
    /**
     * Optional; when null, only the base class sees the events.
     */
    final ICoreNetCallback delegate;

    JsonObjectCallbackAdapter(HeadRequestWrapper wrapper, ICoreNetCallback delegate) {
        this.wrapper = wrapper;
        this.delegate = delegate;
    }

    public void notifyStart(OkHeadBuilder builder) {
        super.onNetStart(builder);
        if (delegate != null) {
            delegate.onNetStart(wrapper.head);
        }
    }

    public void notifyProgress(OkHeadBuilder builder, float progress, float current, float total) {
        super.onNetProgress(builder, progress, current, total);
        if (delegate != null) {
            delegate.onNetProgress(wrapper.head, progress, current, total);
        }
    }

    public void notifyError(OkHeadBuilder builder, NetResponse<JSONObject, OkHeadBuilder> response) {
        super.onNetError(builder, response);
        if (delegate != null) {
            // The error path converts the response exactly as the success path does, so the
            // delegate gets the same core response type in both cases.
            delegate.onNetError(wrapper.head, wrapper.client.toCoreResponse(wrapper.head, response));
        }
    }

    public void notifyEnd(OkHeadBuilder builder) {
        super.onNetEnd(builder);
        if (delegate != null) {
            delegate.onNetEnd(wrapper.head);
        }
    }

    public void notifySuccess(OkHeadBuilder builder, NetResponse<JSONObject, OkHeadBuilder> response) {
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
        notifyError((OkHeadBuilder) builder, response);
    }

    @Override
    public void onNetProgress(NetBuilder builder, float progress, float current, float total) {
        // Any builder that is not an OkHeadBuilder makes this cast throw ClassCastException.
        notifyProgress((OkHeadBuilder) builder, progress, current, total);
    }

    @Override
    public void onNetStart(NetBuilder builder) {
        notifyStart((OkHeadBuilder) builder);
    }

    @Override
    public void onNetSuccess(NetBuilder builder, NetResponse response) {
        // Reaches notifySuccess through an unchecked conversion of the raw NetResponse; the
        // JSONObject body type is not checked here.
        notifySuccess((OkHeadBuilder) builder, response);

    }
}
