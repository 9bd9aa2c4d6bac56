/*
 * Performs one GET with 10-second connect and read timeouts, copies the given headers onto the
 * connection, and reads the whole body as UTF-8 text through Okio.
 */
package com.bytedance.sdk.adtnc.http;

import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;
import com.bytedance.sdk.adtnc.sdk.inter.ITNCNetwork;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import okio.Okio;

/**
 * GET through HttpURLConnection; the body as text, or an exception for any failure.
 */
public class HttpTncNetwork implements ITNCNetwork {
    @Override
    public String executeGet(ITNCDepend depend, String url, Map<String, String> headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        // getInputStream throws for 4xx and 5xx statuses, so those answers reach the caller as
        // exceptions; the stream is closed and the connection disconnected in every case.
        try (InputStream in = connection.getInputStream()) {
            return Okio.buffer(Okio.source(in)).readUtf8();
        } finally {
            connection.disconnect();
        }
    }
}
