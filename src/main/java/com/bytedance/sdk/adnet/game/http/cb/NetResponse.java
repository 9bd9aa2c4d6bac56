package com.bytedance.sdk.adnet.game.http.cb;

import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import java.util.Map;

/**
 * Result of one request. code: 10000 success, 10001 request not built, 10002 no network, 10003
 * transport failure, 10004 body not parsed, 10005 empty body, 10006 HTTP status not 2xx.
 */
public class NetResponse<T, R extends NetBuilder> {
    public T data;
    public int httpCode;
    public String httpMessage;
    public String httpBody;
    public int code;
    public String message;
    public Throwable error;
    /**
     * Only filled when a response arrived; for codes 10001 and 10002 they keep their defaults.
     */
    public Map<String, String> headers;
}
