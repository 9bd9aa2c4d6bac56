/*
 * Bridges the library's NetCallback to an ICoreNetCallback for a POST whose body is read as a
 * String. The library calls the overridden onNet hooks, which cast the builder to OkPostBuilder
 * and call the matching notify method. Each notify method lets NetCallback handle the event first
 * through super and then forwards it to the user callback, if one was given, with the request's
 * self standing in for the builder. Success and error results are turned into CoreNetResponse
 * objects by the request's netClient before delivery.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

class PostStringCallback extends NetCallback {
    /**
     * Declared with a raw type, so the compiler does not check that it expects String results; it
     * may be null, and each notify method checks for that.
     */
    final ICoreNetCallback userCallback;
    final OkPostRequest request;

    PostStringCallback(OkPostRequest request, ICoreNetCallback userCallback) {
        this.request = request;
        this.userCallback = userCallback;
    }

    public void notifyStart(OkPostBuilder builder) {
        // Must be super: onNetStart is overridden below to call this method, so calling it from
        // here would recurse.
        super.onNetStart(builder);
        if (userCallback != null) {
            userCallback.onNetStart(this.request.self);
        }
    }

    public void notifyProgress(OkPostBuilder builder, float progress, float current, float total) {
        super.onNetProgress(builder, progress, current, total);
        if (userCallback != null) {
            // Progress, bytes done and total are handed on unchanged.
            userCallback.onNetProgress(this.request.self, progress, current, total);
        }
    }

    public void notifyError(OkPostBuilder builder, NetResponse<String, OkPostBuilder> netResponse) {
        super.onNetError(builder, netResponse);
        if (userCallback != null) {
            // The error is converted into a CoreNetResponse with the same call used on success, so
            // the user callback receives the same response type on both paths.
            userCallback.onNetError(this.request.self, this.request.netClient.toCoreResponse(this.request.self, netResponse));
        }
    }

    public void notifyEnd(OkPostBuilder builder) {
        super.onNetEnd(builder);
        if (userCallback != null) {
            userCallback.onNetEnd(this.request.self);
        }
    }

    public void notifySuccess(OkPostBuilder builder, NetResponse<String, OkPostBuilder> netResponse) {
        super.onNetSuccess(builder, netResponse);

        if (userCallback != null) {
            userCallback.onNetSuccess(this.request.self, this.request.netClient.toCoreResponse(this.request.self, netResponse));
        }
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        // The cast throws ClassCastException if the library passes a builder that is not an
        // OkPostBuilder.
        notifyEnd((OkPostBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        // The raw NetResponse is passed into the String-typed parameter as an unchecked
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
