/*
 * Keeps the parsed current config in a volatile field. loadConfig fills it from stored text, and
 * updateConfig replaces it from a server answer and stores the raw tnc_config text under slot 1
 * for the next loadConfig. Readers call getConfig without a lock and see either the old object or
 * the whole new one, because parse always builds a fresh object.
 */
package com.bytedance.sdk.adtnc.manager;

import android.text.TextUtils;

import com.bytedance.sdk.adtnc.config.AdTNCLogger;
import com.bytedance.sdk.adtnc.g.TNCConfigStore;
import com.bytedance.sdk.adtnc.model.TNCConfig;
import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Holds the current config, loaded from storage and replaced by each config server answer
 * ({"data":{"tnc_config":{...}}}), which is stored in turn. Keys of tnc_config: probe_enable and
 * local_enable (1 or 0, default 1), local_error_limit (default 3), host_replace_map (object).
 */
public class TNCConfigManager {
    private final ITNCDepend depend;
    private volatile TNCConfig config;

    public TNCConfigManager(ITNCDepend depend) {
        this.depend = depend;
    }

    public void loadConfig() {
        String text = TNCConfigStore.loadConfig(depend, 1);
        if (!TextUtils.isEmpty(text)) {
            try {
                // Unparseable stored text is only logged, and the field keeps whatever config it
                // already held.
                config = parse(new JSONObject(text));
            } catch (Exception e) {
                AdTNCLogger.log("TNCConfigManager", "loadConfig", "bad config", e);
            }
        }
    }

    public void updateConfig(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        JSONObject tncConfig = data != null ? data.optJSONObject("tnc_config") : null;
        // An answer without data.tnc_config changes nothing, neither the held config nor the
        // stored one.
        if (tncConfig != null) {
            config = parse(tncConfig);
            TNCConfigStore.saveConfig(depend, 1, tncConfig.toString());
        }
    }

    /**
     * Null until a config was loaded or received.
     */
    public TNCConfig getConfig() {
        return config;
    }

    private static TNCConfig parse(JSONObject json) {
        TNCConfig config = new TNCConfig();
        // Any nonzero number enables a strategy and a missing key counts as 1, so {} gives both
        // strategies enabled, a limit of 3 and no replacements.
        config.probeEnable = json.optInt("probe_enable", 1) != 0;
        config.localEnable = json.optInt("local_enable", 1) != 0;
        config.localErrorLimit = json.optInt("local_error_limit", 3);
        JSONObject map = json.optJSONObject("host_replace_map");
        if (map != null) {
            for (Iterator<String> keys = map.keys(); keys.hasNext(); ) {
                String host = keys.next();
                config.hostReplaceMap.put(host, map.optString(host));
            }
        }
        return config;
    }
}
