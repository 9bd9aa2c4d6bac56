/*
 * Bridges the library's NetCallback to an ICoreNetCallback for a POST with a JSON object result,
 * in the same way as the other POST adapters for start, progress and end. Success and error take a
 * different route: instead of converting the response and calling the user callback itself, it
 * passes the response and the callback to the request's netClient through dispatchJsonResult and
 * dispatchJsonError. Every hook still lets NetCallback's own handling run first through super.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

import org.json.JSONObject;

class PostRawJsonCallback extends NetCallback {
    final ICoreNetCallback userCallback;
    final OkPostRequest request;

    PostRawJsonCallback(OkPostRequest request, ICoreNetCallback userCallback) {
        this.request = request;
        this.userCallback = userCallback;
    }

    public void notifyStart(OkPostBuilder builder) {
        // Uses super so that the onNetStart override below, which calls this method, is not
        // re-entered.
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
        // Unlike the start, progress and end paths, userCallback is not checked for null here; it
        // is handed over as it is, so dispatchJsonError decides what happens without one.
        this.request.netClient.dispatchJsonError(this.request.self, netResponse, userCallback);
    }

    public void notifyEnd(OkPostBuilder builder) {
        super.onNetEnd(builder);
        if (userCallback != null) {
            userCallback.onNetEnd(this.request.self);
        }
    }

    public void notifySuccess(OkPostBuilder builder, NetResponse<JSONObject, OkPostBuilder> netResponse) {
        super.onNetSuccess(builder, netResponse);

        // The netClient gets the raw response together with the callback, so how the JSON is read
        // and which callback method fires are decided there, not here.
        this.request.netClient.dispatchJsonResult(this.request.self, netResponse, userCallback);
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        // The cast throws ClassCastException if the builder is not an OkPostBuilder.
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
