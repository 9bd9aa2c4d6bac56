/*
 * Overrides the read, write and connect timeouts of a single call from a request header, then lets
 * the request proceed.
 */
package com.bytedance.sdk.adnet.game.http.interceptor;

import android.text.TextUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 支持单个接口自定义超时
 */
public class TimeoutInterceptor implements Interceptor {
    /**
     * Returns def when value is null or not a whole number, so "abc" gives -1 here.
     */
    private int parseIntOrDefault(String value, int def) {
        try {
            return Integer.parseInt(value);
        } catch (Throwable ignored) {
        }
        return def;
    }

    @Override
    public Response intercept(Chain originChain) throws IOException {
        Chain chain = originChain;
        Request request = chain.request();
        String timeoutStr = request.header("h_out_time_rwc");
        if (!TextUtils.isEmpty(timeoutStr)) {
            // Expects read_write_connect in seconds, e.g. "10_20_5" sets read 10 s, write 20 s and
            // connect 5 s; any other number of parts leaves all timeouts unchanged.
            String[] timeouts = timeoutStr.split("_");
            if (timeouts != null && timeouts.length == 3) {
                int readOut = parseIntOrDefault(timeouts[0], -1);
                int writeOut = parseIntOrDefault(timeouts[1], -1);
                int connectOut = parseIntOrDefault(timeouts[2], -1);
                if (readOut != -1) {
                    // Each with* call returns a new chain, so it must be reassigned or the
                    // override is lost; a part that fails to parse stays -1 and keeps the client's
                    // timeout.
                    chain = chain.withReadTimeout(readOut, TimeUnit.SECONDS);
                }
                if (writeOut != -1) {
                    chain = chain.withWriteTimeout(writeOut, TimeUnit.SECONDS);
                }
                if (connectOut != -1) {
                    chain = chain.withConnectTimeout(connectOut, TimeUnit.SECONDS);
                }
            }
        }
        return chain.proceed(request);
    }
}
