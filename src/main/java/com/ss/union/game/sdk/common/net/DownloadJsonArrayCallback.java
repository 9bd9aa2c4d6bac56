/*
 * Relays download events whose body is a JSONArray to an ICoreNetCallback, using request.self in
 * place of the library builder. Every override casts to OkDownloadBuilder and delegates to a
 * notify method. Each notify method calls the NetCallback base hook through super first. Then, if
 * a callback was given, it forwards the event, converting error and success payloads with
 * request.client.toCoreResponse.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

import org.json.JSONArray;

class DownloadJsonArrayCallback extends NetCallback {
    final OkDownloadRequest request;
    /**
     * Optional listener; when it is null, the notify methods keep only the base-class step.
     */
    final ICoreNetCallback callback;

    DownloadJsonArrayCallback(OkDownloadRequest request, ICoreNetCallback callback) {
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

    public void notifyError(OkDownloadBuilder builder, NetResponse<JSONArray, OkDownloadBuilder> response) {
        // The order is base hook first and converted error second, so NetCallback's own handling
        // has already run when the listener is called.
        super.onNetError(builder, response);
        if (callback != null)
            callback.onNetError(request.self, request.client.toCoreResponse(request.self, response));
    }

    public void notifyEnd(OkDownloadBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null)
            callback.onNetEnd(request.self);
    }

    public void notifySuccess(OkDownloadBuilder builder, NetResponse<JSONArray, OkDownloadBuilder> response) {
        super.onNetSuccess(builder, response);
        if (callback != null)
            callback.onNetSuccess(request.self, request.client.toCoreResponse(request.self, response));
    }

    @Override
    public void onNetEnd(NetBuilder builder) {
        notifyEnd((OkDownloadBuilder) builder);
    }

    @Override
    public void onNetError(NetBuilder builder, NetResponse response) {
        // The response arrives raw and is bound to NetResponse<JSONArray, OkDownloadBuilder>
        // without a check, so a body of another type would fail only where it is read as a
        // JSONArray.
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
