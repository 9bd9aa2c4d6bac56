/*
 * A plain GET with no body; URL, headers, tag and result handling all come from NetBuilder.
 */
package com.bytedance.sdk.adnet.game.http.req;

import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import okhttp3.Request;

/**
 * A GET request.
 */
public class OkGetBuilder extends NetBuilder<OkGetBuilder> {
    @Override
    protected void method(Request.Builder builder) {
        builder.get();
    }
}
