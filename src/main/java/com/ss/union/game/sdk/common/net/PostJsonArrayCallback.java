/*
 * Bridges the network library's NetCallback to an ICoreNetCallback for a POST whose result is a
 * JSON array. The library calls the overridden onNet hooks, and each one casts the builder to
 * OkPostBuilder and passes control to the matching notify method. That method first runs
 * NetCallback's own handling through super and then, if a user callback was given, forwards the
 * event with the request's self in place of the builder. Before success and error results reach
 * the user callback, the request's netClient turns them into CoreNetResponse objects.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

import org.json.JSONArray;

class PostJsonArrayCallback extends NetCallback {
    /**
     * Declared with a raw type, so the compiler does not check that it expects a JSONArray result;
     * when it is null, events stop at NetCallback's own handling.
     */
    final ICoreNetCallback userCallback;
    final OkPostRequest request;

    PostJsonArrayCallback(OkPostRequest request, ICoreNetCallback userCallback) {
        this.request = request;
        this.userCallback = userCallback;
    }

    public void notifyStart(OkPostBuilder builder) {
        // Calling super rather than onNetStart matters: the override below calls back into this
        // method, so calling it from here would recurse without end.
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

    public void notifyError(OkPostBuilder builder, NetResponse<JSONArray, OkPostBuilder> netResponse) {
        super.onNetError(builder, netResponse);
        if (userCallback != null) {
            userCallback.onNetError(this.request.self, this.request.netClient.toCoreResponse(this.request.self, netResponse));
        }
    }

    public void notifyEnd(OkPostBuilder builder) {
        super.onNetEnd(builder);
        if (userCallback != null) {
            userCallback.onNetEnd(this.request.self);
        }
    }

    public void notifySuccess(OkPostBuilder builder, NetResponse<JSONArray, OkPostBuilder> netResponse) {
        super.onNetSuccess(builder, netResponse);

        if (userCallback != null) {
            userCallback.onNetSuccess(this.request.self, this.request.netClient.toCoreResponse(this.request.self, netResponse));
        }
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        // The cast throws ClassCastException if the library ever reports a builder that is not an
        // OkPostBuilder, so this adapter belongs only on POST builders.
        notifyEnd((OkPostBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        // The raw NetResponse passes into the typed JSONArray parameter as an unchecked
        // conversion.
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
