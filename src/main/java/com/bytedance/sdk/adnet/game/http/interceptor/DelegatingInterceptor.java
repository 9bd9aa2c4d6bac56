/*
 * Hands each call to an inner interceptor set through setNext, or passes the request straight down
 * the chain while none is set.
 */
package com.bytedance.sdk.adnet.game.http.interceptor;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

public class DelegatingInterceptor implements Interceptor {

    Interceptor next;

    public void setNext(Interceptor next) {
        this.next = next;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (next != null) {
            return next.intercept(chain);
        }
        return chain.proceed(chain.request());
    }
}
