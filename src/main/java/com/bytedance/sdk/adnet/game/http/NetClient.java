/*
 * Builds and holds the single OkHttpClient that every request builder uses, together with
 * suppliers of common headers and common query params. init stores the context and returns a fresh
 * instance that is not registered. The fluent setters only record settings; build assembles the
 * client and publishes the instance through getInstance. So getInstance returns null until build
 * has run, and each later build replaces it. Request builders read okHttpClient, commonHeaders and
 * commonParams from that instance every time they build a request, and cancel and cancelAll act on
 * its dispatcher.
 */
package com.bytedance.sdk.adnet.game.http;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.adnet.game.http.cb.ICommonParam;
import com.bytedance.sdk.adnet.game.http.cb.LogCallback;
import com.bytedance.sdk.adnet.game.http.interceptor.DelegatingInterceptor;
import com.bytedance.sdk.adnet.game.http.interceptor.TimeoutInterceptor;
import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;
import com.bytedance.sdk.adnet.game.http.util.GlobalContext;
import com.bytedance.sdk.adnet.game.ssl.SslUtils;

import java.net.CookieManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The one OkHttpClient of the SDK: configured fluently after init, installed by build. Requests
 * are made through the builders that get(), post() etc. hand out.
 */
public class NetClient {
    private static NetClient instance;

    private OkHttpClient client;
    private boolean cookie;
    private Dns dns;
    private Interceptor tnc;
    private LogCallback log;
    private ICommonParam commonHeader;
    private ICommonParam commonParam;

    public static NetClient init(Context context) {
        GlobalContext.setContext(context);
        // The new instance is not stored, so build must be chained before NetBuilder or cancel can
        // reach it through getInstance.
        return new NetClient();
    }

    public static NetClient getInstance() {
        return instance;
    }

    public NetClient cookieOpen() {
        cookie = true;
        return this;
    }

    public NetClient dns(Dns dns) {
        this.dns = dns;
        return this;
    }

    public NetClient tnc(Interceptor tnc) {
        this.tnc = tnc;
        return this;
    }

    public NetClient log(LogCallback log) {
        this.log = log;
        return this;
    }

    public NetClient commonHeader(ICommonParam commonHeader) {
        this.commonHeader = commonHeader;
        return this;
    }

    public NetClient commonParam(ICommonParam commonParam) {
        this.commonParam = commonParam;
        return this;
    }

    public NetClient build() {
        // Application interceptors run in the order they are added: timeout first, then the
        // delegating one, then logging when enabled.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(new TimeoutInterceptor());
        DelegatingInterceptor delegating = new DelegatingInterceptor();
        // tnc is passed even when it was never set, so it can be null; the delegating interceptor
        // is added in every case.
        delegating.setNext(tnc);
        builder.addInterceptor(delegating);
        if (cookie) {
            // Each build gets a new in-memory CookieManager, so cookies from a previous client are
            // not carried over.
            builder.cookieJar(new JavaNetCookieJar(new CookieManager()));
        }
        if (dns != null) {
            builder.dns(dns);
        }
        // Logging is installed only if a LogCallback is set and isOpen is true at build time; a
        // later change to isOpen does not affect this client.
        if (log != null && log.isOpen()) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String msg) {
                    // A line the callback consumes by returning true is not also written to logcat
                    // under logTag.
                    if (!log.interceptorLog(msg)) {
                        Log.d(log.logTag(), msg);
                    }
                }
            });
            // HEADERS adds request and response headers to BASIC's one-line summaries; bodies are
            // logged at neither level.
            logging.setLevel(log.isPrintHeader() ? HttpLoggingInterceptor.Level.HEADERS : HttpLoggingInterceptor.Level.BASIC);
            builder.addInterceptor(logging);
        }
        SslUtils.SslConfig ssl = SslUtils.createDefaultConfig();
        // Without a trust manager the client keeps the platform's default TLS setup.
        if (ssl.trustManager != null) {
            builder.sslSocketFactory(ssl.socketFactory, ssl.trustManager);
        }
        client = builder.build();
        // The instance becomes visible to getInstance only after client is assigned.
        instance = this;
        return this;
    }

    public OkHttpClient okHttpClient() {
        return client;
    }

    public Map<String, String> commonHeaders() {
        // Returns a new empty map when no supplier is set, so callers can iterate without a null
        // check; when a supplier is set, its map is fetched again on every call.
        return commonHeader != null ? commonHeader.commonParam() : new HashMap<String, String>();
    }

    public Map<String, String> commonParams() {
        return commonParam != null ? commonParam.commonParam() : new HashMap<String, String>();
    }

    /**
     * Each factory returns a new, independent builder; NetClient is consulted only once the
     * request is actually built.
     */
    public static OkGetBuilder get() {
        return new OkGetBuilder();
    }

    public static OkPostBuilder post() {
        return new OkPostBuilder();
    }

    public static OkDownloadBuilder download() {
        return new OkDownloadBuilder();
    }

    public static OkTraceBuilder trace() {
        return new OkTraceBuilder();
    }

    public static OkHeadBuilder head() {
        return new OkHeadBuilder();
    }

    /**
     * Cancels every queued or running call whose tag (by default its URL) equals tag.
     */
    public static void cancel(String tag) {
        // The dispatcher's lists cannot be appended to, so queued calls are copied into a new list
        // before running calls are added.
        List<Call> calls = new ArrayList<>(instance.client.dispatcher().queuedCalls());
        calls.addAll(instance.client.dispatcher().runningCalls());
        for (Call call : calls) {
            // tag must not be null; matching uses equals, so passing a URL string cancels calls
            // that were built from that same URL without an explicit tag.
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public static void cancelAll() {
        // Cancels both queued and running calls of the current client.
        instance.client.dispatcher().cancelAll();
    }
}
