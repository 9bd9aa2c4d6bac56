/*
 * Tracks a probe command and version sent in the tnc-cmd response header. It triggers a forced
 * strategy update when a newer probe carries command 10000. The last accepted command and version
 * are kept in fields and saved in the per-aid preferences file, which the constructor reads, so
 * the version check survives restarts. A header is accepted only when its version is strictly
 * greater than the stored one.
 */
package com.bytedance.sdk.adtnc.strategy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.sdk.adtnc.config.AdTNCLogger;
import com.bytedance.sdk.adtnc.config.PrefsNameUtils;
import com.bytedance.sdk.adtnc.model.TNCConfig;
import com.bytedance.sdk.adtnc.sdk.bean.TNCResponse;
import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;

public class NetHeaderStrategy extends BaseStrategy {

    /**
     * Last accepted command; 0 until a probe has been stored.
     */
    private int probeCmd = 0;

    /**
     * Version floor that a probe must exceed. Because this value only grows from a positive start,
     * a version parsed as 0 is never accepted.
     */
    private long probeVersion = 19700101000L;

    public NetHeaderStrategy(ITNCDepend depend) {
        super(depend);
        loadProbe();
    }

    private void loadProbe() {
        // Reads the same file and keys that handleProbeResponse writes, and stored values replace
        // the field defaults.
        SharedPreferences sp = depend.getContext().getSharedPreferences(PrefsNameUtils.getPrefsName(depend.aid()), Context.MODE_PRIVATE);
        probeCmd = sp.getInt("tnc_probe_cmd", probeCmd);
        probeVersion = sp.getLong("tnc_probe_version", probeVersion);
    }

    public void handleProbeResponse(TNCResponse resp, TNCConfig config) {
        if (resp == null) {
            AdTNCLogger.log("NetHeaderStrategy", "handleTncProbe", "response null");
            return;
        }
        if (config == null) {
            AdTNCLogger.log("NetHeaderStrategy", "handleTncProbe", "config null");
            return;
        }

        String probeHeader = resp.header("tnc-cmd", null);
        AdTNCLogger.log("NetHeaderStrategy", "handleTncProbe", "probe header", probeHeader);
        if (TextUtils.isEmpty(probeHeader)) {
            AdTNCLogger.log("NetHeaderStrategy", "handleTncProbe", "probe header is empty");
            return;
        }
        // The header must be exactly cmd@version. 10000@5 splits into two parts. 1@2@3 gives three
        // parts, and 5@ gives one because split drops the trailing empty string; both are
        // rejected.
        String[] probeProto = probeHeader.split("@");
        if (probeProto == null || probeProto.length != 2) {
            AdTNCLogger.log("NetHeaderStrategy", "handleTncProbe", "probeProto length error");
            return;
        }
        int cmd = 0;
        long version = 0;
        // A parse failure leaves version at 0, and cmd too if the first part failed, so the
        // version check below then ignores the probe.
        try {
            cmd = Integer.parseInt(probeProto[0]);
            version = Long.parseLong(probeProto[1]);
        } catch (Throwable e) {
            AdTNCLogger.log("NetHeaderStrategy", "handleTncProbe", "probeProto except", e);
        }
        if (version > probeVersion) {
            probeCmd = cmd;
            probeVersion = version;
            SharedPreferences sp = depend.getContext().getSharedPreferences(PrefsNameUtils.getPrefsName(depend.aid()), Context.MODE_PRIVATE);
            // The new pair is queued for disk with apply before the update, so after a restart the
            // same probe is not accepted again.
            sp.edit().putInt("tnc_probe_cmd", probeCmd).putLong("tnc_probe_version", probeVersion).apply();

            // Only command 10000 forces an update. Any other accepted command is recorded but
            // causes no action here.
            if (10000 == probeCmd) {
                // 需要更新策略
                AdTNCLogger.log("NetHeaderStrategy", "handleTncProbe", "strategy trigger");
                update(true);
            }
        }
    }
}
