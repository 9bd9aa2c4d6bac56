package com.bytedance.sdk.adtnc.sdk.bean;

/**
 * A request as sent: its URL and the address it went to.
 */
public class TNCRequest {
    private final String url;
    /**
     * Both values are fixed once the request is described.
     */
    private final String ip;

    public TNCRequest(String url, String ip) {
        this.url = url;
        this.ip = ip;
    }

    public String getUrl() {
        return url;
    }

    public String getIp() {
        return ip;
    }
}
