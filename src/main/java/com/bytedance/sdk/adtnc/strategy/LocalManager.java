package com.bytedance.sdk.adtnc.strategy;

import com.bytedance.sdk.adtnc.config.AdTNCLogger;
import com.bytedance.sdk.adtnc.model.TNCConfig;
import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;

/**
 * Counts failed requests (transport errors and HTTP codes other than 2xx/3xx); a success resets
 * the count, and reaching the config's limit asks for a new config.
 */
public class LocalManager extends BaseStrategy {
    /**
     * Guarded by this object's lock through the synchronized handlers.
     */
    private int errorCount;

    public LocalManager(ITNCDepend depend) {
        super(depend);
    }

    public synchronized void handleResponse(int httpCode, String path, String ip, TNCConfig config) {
        // Redirects (3xx) count as success and clear the run of failures.
        if (httpCode >= 200 && httpCode < 400) {
            errorCount = 0;
        } else {
            countError(path, config);
        }
    }

    public synchronized void handleError(String path, String ip, TNCConfig config) {
        countError(path, config);
    }

    private void countError(String path, TNCConfig config) {
        // config must be non-null. The count resets before update, so each trigger needs a full
        // run again, e.g. with limit 3, failures 3 and 6 trigger.
        if (++errorCount >= config.localErrorLimit) {
            AdTNCLogger.log("LocalManager", "countError", "strategy trigger", path, errorCount);
            errorCount = 0;
            update(false);
        }
    }
}
