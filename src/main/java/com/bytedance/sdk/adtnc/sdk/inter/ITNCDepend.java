/*
 * The host supplies this dependency. It must implement the five abstract methods, while address,
 * channel, did and provider have defaults: null, empty strings, and a provider backed by
 * MultiProcessSharedProvider.
 */
package com.bytedance.sdk.adtnc.sdk.inter;

import android.content.Context;
import android.location.Address;

import com.bytedance.sdk.adtnc.provider.MultiProcessSharedProvider;

import java.util.Map;

/**
 * What the host app tells TNC. The config is kept through MultiProcessSharedProvider unless
 * provider is overridden.
 */
public abstract class ITNCDepend {
    public abstract int versionCode();

    public abstract boolean isSdk();

    public abstract String aid();

    public abstract Context getContext();

    public abstract String[] getConfigServers();

    public Address address(Context context) {
        return null;
    }

    public String channel() {
        return "";
    }

    public String did() {
        return "";
    }

    public ITNCProvider provider() {
        // Each call returns a new provider object, which holds no state of its own.
        return new ITNCProvider() {
            @Override
            public String getProviderString(Context context, String key, String def) {
                return MultiProcessSharedProvider.getMultiprocessShared(context).getString(key, def);
            }

            @Override
            public void saveMapToProvider(Context context, Map<String, Object> map) {
                MultiProcessSharedProvider.Editor editor = MultiProcessSharedProvider.edit(context);
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    // Each value is stored as its String.valueOf text, so null becomes "null" and
                    // numbers lose their type.
                    editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
                }
                // apply runs once after all the puts, so the whole map is committed in one edit.
                editor.apply();
            }
        };
    }
}
