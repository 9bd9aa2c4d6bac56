package com.ss.union.game.sdk.common.net.http.base.in;

import android.content.Context;

import java.util.Map;

/**
 * An HTTP client: init once, then make requests, cancel them by URL, and set headers and params
 * sent with every request.
 */
public abstract class ACoreNetClient {
    /**
     * Call once before using the request builders.
     */
    public abstract void init(Context context, String aid);

    public abstract ACoreRequestGet get(String url);

    public abstract ACoreRequestPost post(String url);

    public abstract ACoreRequestDownload download(String url);

    public abstract ACoreRequestTrace trace(String url);

    public abstract ACoreRequestHead head(String url);

    /**
     * Matches requests by the URL they were created with.
     */
    public abstract void cancel(String url);

    public abstract void cancelAll();

    /**
     * These headers and params go with every later request; the getters return what was set.
     */
    public abstract void commonHeader(String key, String value);

    public abstract Map<String, String> commonHeaders();

    public abstract void commonParam(String key, String value);

    public abstract Map<String, String> commonUrlParams();
}
