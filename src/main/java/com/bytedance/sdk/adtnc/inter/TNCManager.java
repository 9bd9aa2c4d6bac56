package com.bytedance.sdk.adtnc.inter;

import com.bytedance.sdk.adtnc.sdk.bean.TNCRequest;
import com.bytedance.sdk.adtnc.sdk.bean.TNCResponse;
import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;

/**
 * Host replacement for one app id: rewrites URLs and learns from request outcomes.
 */
public interface TNCManager {
    /**
     * AdTNCSdk stores what init returns as this app id's manager.
     */
    TNCManager init(ITNCDepend depend);

    String filterUrl(String url);

    void onResponse(TNCRequest request, TNCResponse response);

    void onError(TNCRequest request, Throwable throwable);
}
