/*
 * Turns download events that carry a File body into calls on an ICoreNetCallback that name the
 * request by request.self. Each of the five overrides casts the builder to OkDownloadBuilder and
 * calls its notify method. That method runs the NetCallback base handling through super before
 * forwarding the event. Error and success responses are first converted by
 * request.client.toCoreResponse.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

import java.io.File;

class DownloadFileCallback extends NetCallback {
    final OkDownloadRequest request;
    /**
     * May be null; the base handling still runs for every event, and only the forward is skipped.
     */
    final ICoreNetCallback callback;

    DownloadFileCallback(OkDownloadRequest request, ICoreNetCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    public void notifyStart(OkDownloadBuilder builder) {
        // Calling super here, not onNetStart, keeps this from re-entering the override below.
        super.onNetStart(builder);
        if (callback != null)
            callback.onNetStart(request.self);
    }

    public void notifyProgress(OkDownloadBuilder builder, float progress, float current, float total) {
        super.onNetProgress(builder, progress, current, total);
        if (callback != null)
            callback.onNetProgress(request.self, progress, current, total);
    }

    public void notifyError(OkDownloadBuilder builder, NetResponse<File, OkDownloadBuilder> response) {
        super.onNetError(builder, response);
        if (callback != null)
            callback.onNetError(request.self, request.client.toCoreResponse(request.self, response));
    }

    public void notifyEnd(OkDownloadBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null)
            callback.onNetEnd(request.self);
    }

    public void notifySuccess(OkDownloadBuilder builder, NetResponse<File, OkDownloadBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null)
            callback.onNetSuccess(request.self, request.client.toCoreResponse(request.self, response));
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        // Any NetBuilder that is not an OkDownloadBuilder makes this cast throw
        // ClassCastException.
        notifyEnd((OkDownloadBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        notifyError((OkDownloadBuilder) builder, response);
    }

    @Override
    public void onNetProgress(NetBuilder builder, float progress, float current, float total) {
        notifyProgress((OkDownloadBuilder) builder, progress, current, total);
    }

    @Override
    public void onNetStart(NetBuilder builder) {
        notifyStart((OkDownloadBuilder) builder);
    }

    @Override
    public void onNetSuccess(NetBuilder builder, NetResponse response) {
        // The raw NetResponse reaches notifySuccess by unchecked conversion, so nothing here
        // checks that its body is a File.
        notifySuccess((OkDownloadBuilder) builder, response);
    }

}
