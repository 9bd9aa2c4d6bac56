/*
 * Adapts the network library's JSON-object callback for a head request into the core callback that
 * HeadRequestWrapper.api hands in. Every library event goes to a matching forward method, which
 * runs the base NetCallback handling first and then reports to the core side, naming wrapper.head
 * as the request in place of the library builder. Start, progress and end reach the callback
 * directly when it is non-null. Success and error are instead handed, with the callback, to the
 * owning OkCoreNetClient's dispatch methods.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

import org.json.JSONObject;

class HeadApiJsonCallback extends NetCallback<JSONObject, OkHeadBuilder> {
    /**
     * Request whose head field is reported to listeners and whose client receives success and
     * error results.
     */
    final HeadRequestWrapper wrapper;
    /**
     * Core listener; when null, start, progress and end are not reported.
     */
    final ICoreNetCallback callback;

    HeadApiJsonCallback(HeadRequestWrapper wrapper, ICoreNetCallback callback) {
        this.wrapper = wrapper;
        this.callback = callback;
    }

    @Override
    public void onNetStart(OkHeadBuilder builder) {
        forwardStart(builder);
    }

    @Override
    public void onNetProgress(OkHeadBuilder builder, float progress, float byteNum, float totalNum) {
        forwardProgress(builder, progress, byteNum, totalNum);
    }

    @Override
    public void onNetError(OkHeadBuilder builder, NetResponse<JSONObject, OkHeadBuilder> response) {
        forwardError(builder, response);
    }

    @Override
    public void onNetEnd(OkHeadBuilder builder) {
        forwardEnd(builder);
    }

    @Override
    public void onNetSuccess(OkHeadBuilder builder, NetResponse<JSONObject, OkHeadBuilder> response) {
        forwardSuccess(builder, response);
    }

    public void forwardStart(OkHeadBuilder builder) {
        super.onNetStart(builder);
        if (callback != null) {
            // wrapper.head is read at call time, so the listener sees whatever request the head
            // field holds then, by default the wrapper itself.
            callback.onNetStart(wrapper.head);
        }
    }

    public void forwardProgress(OkHeadBuilder builder, float progress, float byteNum, float totalNum) {
        super.onNetProgress(builder, progress, byteNum, totalNum);
        if (callback != null) {
            callback.onNetProgress(wrapper.head, progress, byteNum, totalNum);
        }
    }

    public void forwardError(OkHeadBuilder builder, NetResponse<JSONObject, OkHeadBuilder> response) {
        super.onNetError(builder, response);
        // The callback reaches the client without a null test, unlike the start, progress and end
        // forwards.
        wrapper.client.dispatchJsonError(wrapper.head, response, callback);
    }

    public void forwardEnd(OkHeadBuilder builder) {
        super.onNetEnd(builder);
        if (callback != null) {
            callback.onNetEnd(wrapper.head);
        }
    }

    public void forwardSuccess(OkHeadBuilder builder, NetResponse<JSONObject, OkHeadBuilder> response) {
        super.onNetSuccess(builder, response);
        // Base success handling runs before the client dispatch, matching the order of every other
        // forward method.
        wrapper.client.dispatchJsonResult(wrapper.head, response, callback);
    }
}
