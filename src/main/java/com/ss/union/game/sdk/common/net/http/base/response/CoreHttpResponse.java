package com.ss.union.game.sdk.common.net.http.base.response;

import okhttp3.Response;

/**
 * The raw HTTP response of a request.
 */
public class CoreHttpResponse {
    /**
     * This is an OkHttp Response. Its body can be read only once and should be closed after
     * reading.
     */
    public Response response;

    public CoreHttpResponse(Response response) {
        this.response = response;
    }
}
