/*
 * Gates calls into AdTNCSdk behind a flag that init sets. Before init, filterUrl returns the URL
 * unchanged and onError and onResponse do nothing. After init, all three pass their arguments on
 * to the SDK. Every method holds the class lock, so these calls run one at a time and never
 * overlap init.
 */
package com.ss.union.game.sdk.common.net.tnc;

import android.content.Context;

import com.bytedance.sdk.adtnc.AdTNCSdk;
import com.bytedance.sdk.adtnc.sdk.bean.TNCRequest;
import com.bytedance.sdk.adtnc.sdk.bean.TNCResponse;
import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;

public class VTncUtils {
    public static final String TAG = "VTncUtils";

    private static volatile boolean enabled = false;

    public static String filterUrl(String aid, String url) {
        synchronized (VTncUtils.class) {
            if (enabled)
                return AdTNCSdk.getInstance().filterUrl(aid, url);
            return url;
        }
    }

    public static void init(Context context, String aid) {
        synchronized (VTncUtils.class) {
            // Set inside the lock before the SDK init call, so the other methods, which need the
            // same lock, only see it true once init has returned.
            enabled = true;
            AdTNCSdk.getInstance().init(new ITNCDepend() {
                @Override
                public int versionCode() {
                    // The TNC SDK is told version code 0 and isSdk true whatever the host app is.
                    return 0;
                }

                @Override
                public boolean isSdk() {
                    return true;
                }

                @Override
                public String aid() {
                    return aid;
                }

                @Override
                public Context getContext() {
                    return context;
                }

                @Override
                public String[] getConfigServers() {
                    return new String[]{
                            "dm.config.example",
                            "dm-hl.config.example",
                            "dm-lq.config.example"
                    };
                }
            });
        }
    }

    public static void onError(String aid, TNCRequest request, Throwable throwable) {
        synchronized (VTncUtils.class) {
            // Any throwable from the SDK's error hook is swallowed here, whereas onResponse lets
            // SDK exceptions reach the caller.
            if (enabled)
            try {
                AdTNCSdk.getInstance().onError(aid, request, throwable);
            } catch (Throwable ignored) {

            }
        }
    }

    public static void onResponse(String aid, TNCRequest request, TNCResponse response) {
        synchronized (VTncUtils.class) {
            if (enabled)
                AdTNCSdk.getInstance().onResponse(aid, request, response);
        }
    }
}
