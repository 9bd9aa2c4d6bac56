package com.bytedance.sdk.adnet.game.http.cb;

import java.util.Map;

/**
 * Supplies common headers or params; NetClient pulls the map again for every request.
 */
public interface ICommonParam {
    /**
     * Pulled anew for each request, so the values may change from one request to the next.
     */
    Map<String, String> commonParam();
}
