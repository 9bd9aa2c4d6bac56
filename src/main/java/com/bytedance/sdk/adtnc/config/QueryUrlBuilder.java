package com.bytedance.sdk.adtnc.config;

import com.bytedance.sdk.adtnc.g.UrlBuilder;

/**
 * Builds a URL with query parameters; the work is done by UrlBuilder.
 */
public class QueryUrlBuilder extends UrlBuilder {
    public QueryUrlBuilder(String baseUrl) {
        super(baseUrl);
    }

    public void addParam(String key, double value) {
        add(key, value);
    }

    public void addParam(String key, int value) {
        add(key, value);
    }

    public void addParam(String key, String value) {
        add(key, value);
    }
}
