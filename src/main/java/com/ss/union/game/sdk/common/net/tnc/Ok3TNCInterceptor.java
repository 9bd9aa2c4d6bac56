package com.ss.union.game.sdk.common.net.tnc;

import com.bytedance.sdk.adnet.game.http.util.GlobalContext;
import com.bytedance.sdk.adnet.game.http.util.ResponseUtils;
import com.bytedance.sdk.adtnc.sdk.bean.TNCRequest;
import com.bytedance.sdk.adtnc.sdk.bean.TNCResponse;
import com.ss.union.game.sdk.common.net.dns.Ok3HttpDNS;

import java.io.IOException;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Swaps the host of each request as the TNC config says (VTncUtils, started when the interceptor
 * is made, during the SDK's init) and reports every response and failure back to it.
 */
public class Ok3TNCInterceptor implements Interceptor {
    private final String aid;
    private final Ok3HttpDNS dns;

    public Ok3TNCInterceptor(String aid) {
        this.aid = aid;
        this.dns = new Ok3HttpDNS(aid);
        // This runs on every construction, once for each interceptor instance.
        VTncUtils.init(GlobalContext.getContext(), aid);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // filterUrl may return the same URL with another host, and the request is rebuilt only
        // when the two differ.
        String url = VTncUtils.filterUrl(aid, request.url().toString());
        if (!url.equals(request.url().toString())) {
            request = request.newBuilder().url(url).build();
        }
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // The failure is reported under the rewritten URL with an empty IP, then rethrown so
            // the caller of OkHttp still sees it.
            VTncUtils.onError(aid, new TNCRequest(url, ""), e);
            throw e;
        }
        // An application interceptor has no connection; the address is then the resolved one.
        Connection connection = chain.connection();
        // The fallback uses the first address the DNS lookup returns.
        String ip = connection != null ? connection.socket().getInetAddress().getHostAddress()
                : dns.lookup(request.url().host()).get(0).getHostAddress();
        // Every response is reported, whatever its status code, and this happens before it is
        // handed back.
        VTncUtils.onResponse(aid, new TNCRequest(url, ip), new TNCResponse(response.code(), ResponseUtils.headersToMap(response)));
        return response;
    }
}
