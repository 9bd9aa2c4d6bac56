package com.bytedance.sdk.adtnc.config;

import com.bytedance.sdk.adtnc.g.e;

/**
 * Builds a URL with query parameters; the work is done by e.
 */
public class QueryUrlBuilder extends e {
    public QueryUrlBuilder(String baseUrl) {
        super(baseUrl);
    }

    public void addParam(String key, double value) {
        a(key, value);
    }

    public void addParam(String key, int value) {
        a(key, value);
    }

    public void addParam(String key, String value) {
        a(key, value);
    }
}
