package com.bytedance.sdk.adtnc.sdk.inter;

import java.util.Map;

/**
 * Fetches a config server's answer.
 */
public interface ITNCNetwork {
    /**
     * HttpTncNetwork returns the body and throws for failures, bad statuses included.
     */
    String executeGet(ITNCDepend depend, String url, Map<String, String> headers) throws Exception;
}
