/*
 * The chainable settings a request carries. Each setter returns the request so calls can be strung
 * together, and the getters below read the stored values back for the code that builds and sends
 * the HTTP call.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

import java.util.Map;

/**
 * Settings shared by every request. Common headers and params are on unless disabled.
 */
public interface ICoreNetRequest {
    ICoreNetRequest url(String url);

    ICoreNetRequest tag(Object tag);

    ICoreNetRequest allowResponseNull(boolean allowResponseNull);

    ICoreNetRequest header(String key, String value);

    ICoreNetRequest enableCommonHeader(boolean enable);

    ICoreNetRequest enableCommonParam(boolean enable);

    ICoreNetRequest urlParam(String key, String value);

    ICoreNetRequest timeoutConnSecond(int second);

    ICoreNetRequest timeoutReadSecond(int second);

    ICoreNetRequest timeoutWriteSecond(int second);

    /**
     * Getters return what the setters above stored; the timeout values are set but have no getter
     * here.
     */
    String url();

    Object tag();

    Map<String, String> headers();

    boolean isEnableCommonHeader();

    boolean isEnableCommonParam();

    Map<String, String> urlParam();
}
