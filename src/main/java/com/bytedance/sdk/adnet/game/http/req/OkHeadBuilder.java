/*
 * A HEAD request with no body; URL, headers, tag and result handling come from NetBuilder.
 */
package com.bytedance.sdk.adnet.game.http.req;

import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import okhttp3.Request;

/**
 * A HEAD request.
 */
public class OkHeadBuilder extends NetBuilder<OkHeadBuilder> {
    @Override
    protected void method(Request.Builder builder) {
        builder.head();
    }
}
