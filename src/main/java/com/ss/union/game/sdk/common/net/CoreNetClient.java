/*
 * Every method forwards its arguments unchanged to the one shared ACoreNetClient and returns its
 * result, so headers and parameters set here belong to the same client that later builds requests.
 */
package com.ss.union.game.sdk.common.net;

import android.content.Context;

import com.ss.union.game.sdk.common.net.http.base.in.ACoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestDownload;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestHead;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestTrace;

import java.util.Map;

/**
 * Static facade over one shared OkCoreNetClient, created when this class loads; every caller uses
 * the same instance.
 */
public class CoreNetClient {
    /**
     * Final, so the client cannot be replaced; being public, callers can also use it directly
     * without these static methods.
     */
    public static final ACoreNetClient netClient = new OkCoreNetClient();

    /**
     * Nothing in this class checks that init ran before requests are built or headers are set.
     */
    public static void init(Context context, String aid) {
        netClient.init(context, aid);
    }

    public static void commonHeader(String key, String value) {
        netClient.commonHeader(key, value);
    }

    public static void commonParam(String key, String value) {
        netClient.commonParam(key, value);
    }

    public static void cancelAll() {
        netClient.cancelAll();
    }

    public static void cancel(String url) {
        netClient.cancel(url);
    }

    /**
     * Each builder method only hands the URL to the shared client and returns the request object
     * it produces.
     */
    public static ACoreRequestGet get(String url) {
        return netClient.get(url);
    }

    public static ACoreRequestPost post(String url) {
        return netClient.post(url);
    }

    public static ACoreRequestDownload download(String url) {
        return netClient.download(url);
    }

    public static ACoreRequestTrace trace(String url) {
        return netClient.trace(url);
    }

    public static ACoreRequestHead head(String url) {
        return netClient.head(url);
    }

    public static Map<String, String> commonUrlParams() {
        return netClient.commonUrlParams();
    }

    public static Map<String, String> commonHeaders() {
        return netClient.commonHeaders();
    }

}
