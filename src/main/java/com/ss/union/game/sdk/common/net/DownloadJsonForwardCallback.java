/*
 * Receives download events for a JSONObject body and passes them on to an ICoreNetCallback. Start,
 * progress and end follow one pattern: NetCallback's handling runs through super, then the event
 * goes to the callback if it is non-null. Error and success differ: after super, they hand the
 * response and the callback to request.client.dispatchJsonError or dispatchJsonResult. How the
 * result reaches the callback is decided in those methods.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

import org.json.JSONObject;

class DownloadJsonForwardCallback extends NetCallback {
    final OkDownloadRequest request;
    final ICoreNetCallback callback;

    DownloadJsonForwardCallback(OkDownloadRequest request, ICoreNetCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    public void notifyStart(OkDownloadBuilder builder) {
        super.onNetStart(builder);
        if (callback != null)
            callback.onNetStart(request.self);
    }

    public void notifyProgress(OkDownloadBuilder builder, float progress, float current, float total) {
        super.onNetProgress(builder, progress, current, total);
        if (callback != null)
            callback.onNetProgress(request.self, progress, current, total);
    }

    public void notifyError(OkDownloadBuilder builder, NetResponse<JSONObject, OkDownloadBuilder> response) {
        super.onNetError(builder, response);
        // There is no null check on callback here; it is passed as given, and dispatchJsonError
        // decides what a null callback means.
        request.client.dispatchJsonError(request.self, response, callback);
    }

    public void notifyEnd(OkDownloadBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null)
            callback.onNetEnd(request.self);
    }

    public void notifySuccess(OkDownloadBuilder builder, NetResponse<JSONObject, OkDownloadBuilder> response) {
        super.onNetSuccess(builder, response);
        // Unlike DownloadJsonCallback, the response is not converted here; dispatchJsonResult
        // receives it unconverted together with request.self.
        request.client.dispatchJsonResult(request.self, response, callback);
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        notifyEnd((OkDownloadBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        // The cast assumes the event comes from an OkDownloadBuilder.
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
        notifySuccess((OkDownloadBuilder) builder, response);
    }

}
