/*
 * Sends the TRACE method with no body through Request.Builder.method, since the builder has no
 * dedicated call for it.
 */
package com.bytedance.sdk.adnet.game.http.req;

import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import okhttp3.Request;

/**
 * A TRACE request.
 */
public class OkTraceBuilder extends NetBuilder<OkTraceBuilder> {
    @Override
    protected void method(Request.Builder builder) {
        builder.method("TRACE", null);
    }
}
