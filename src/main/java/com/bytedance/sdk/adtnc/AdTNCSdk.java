/*
 * Keeps one manager per app id in a process-wide singleton and routes URL filtering and request
 * outcomes to the manager of the given id. init builds and initialises a manager only for an id
 * that is not yet present, so a second init with the same aid keeps the first depend.
 */
package com.bytedance.sdk.adtnc;

import com.bytedance.sdk.adtnc.inter.TNCManager;
import com.bytedance.sdk.adtnc.manager.MainProcessTNCManager;
import com.bytedance.sdk.adtnc.sdk.bean.TNCRequest;
import com.bytedance.sdk.adtnc.sdk.bean.TNCResponse;
import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Host replacement (TNC) entry point: one manager per app id. Calls for an app id that was never
 * initialised leave the URL unchanged and do nothing.
 */
public class AdTNCSdk {
    private static final AdTNCSdk instance = new AdTNCSdk();

    private final Map<String, TNCManager> managers = new ConcurrentHashMap<>();

    public static AdTNCSdk getInstance() {
        return instance;
    }

    /**
     * synchronized makes the check-then-put atomic, so two concurrent inits for one aid cannot
     * both build a manager; the lookups below read the concurrent map without the lock.
     */
    public synchronized void init(ITNCDepend depend) {
        if (!managers.containsKey(depend.aid())) {
            managers.put(depend.aid(), new MainProcessTNCManager().init(depend));
        }
    }

    public String filterUrl(String aid, String url) {
        TNCManager manager = managers.get(aid);
        return manager != null ? manager.filterUrl(url) : url;
    }

    public void onResponse(String aid, TNCRequest request, TNCResponse response) {
        TNCManager manager = managers.get(aid);
        if (manager != null) {
            manager.onResponse(request, response);
        }
    }

    public void onError(String aid, TNCRequest request, Throwable throwable) {
        TNCManager manager = managers.get(aid);
        if (manager != null) {
            manager.onError(request, throwable);
        }
    }
}
