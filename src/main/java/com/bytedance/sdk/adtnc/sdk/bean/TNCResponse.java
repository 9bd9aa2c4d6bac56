package com.bytedance.sdk.adtnc.sdk.bean;

import java.util.Map;

/**
 * A response's status code and headers.
 */
public class TNCResponse {
    private final int httpCode;
    private final Map<String, String> headers;

    public TNCResponse(int httpCode, Map<String, String> headers) {
        this.httpCode = httpCode;
        this.headers = headers;
    }

    public int getHttpCode() {
        return httpCode;
    }

    /**
     * The header's value, the name matched without regard to case, or def.
     */
    public String header(String name, String def) {
        // Null headers always give def.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // name must be non-null here. If several keys differ only in case, the first in
                // map order wins.
                if (name.equalsIgnoreCase(entry.getKey())) {
                    return entry.getValue();
                }
            }
        }
        return def;
    }
}
