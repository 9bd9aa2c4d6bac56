package com.ss.union.game.sdk.common.net.dns;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.Dns;
import com.bytedance.sdk.dns.AdDNSSdk;
import com.bytedance.sdk.dns.sdk.inter.IDNSDepend;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Resolver that prefers AdDNSSdk once init has run and otherwise uses the system resolver. Every
 * path returns a non-null list.
 */
public class VDNSUtils {
    private static final String TAG = "VDNSUtils";
    private static volatile boolean initialized = false;

    public static void init(Context context, String aid) {
        // The flag is set under the same lock lookup takes, so no lookup can see it as true while
        // the SDK init is still running.
        synchronized (VDNSUtils.class) {
            initialized = true;
            AdDNSSdk.getInstance().init(new IDNSDepend() {
                @Override
                public String[] getConfigServers() {
                    return new String[]{"dig.config.example"};
                }

                @Override
                public String[] preLoadDomains() {
                    return new String[0];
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
                public boolean debug() {
                    return false;
                }
            });

        }
    }

    /**
     * The class lock serializes all lookups with each other and with init. An empty aid skips
     * AdDNSSdk even after init.
     */
    static List<InetAddress> lookup(String aid, String hostname) throws UnknownHostException {
        synchronized (VDNSUtils.class) {
            List<InetAddress> lookup;
            if (initialized && !TextUtils.isEmpty(aid)) {
                lookup = lookupWithAdDns(aid, hostname);
            } else {
                lookup = lookupWithSystemDns(aid, hostname);
            }
            return lookup;
        }
    }

    private static List<InetAddress> lookupWithAdDns(String aid, String hostname) throws UnknownHostException {
        List<InetAddress> lookup = AdDNSSdk.getInstance().lookup(aid, hostname);
        // A null or empty SDK answer falls back to the system resolver, which is asked with
        // hostname, not aid.
        if (lookup == null || lookup.size() <= 0) {
            lookup = Dns.SYSTEM.lookup(hostname);
        }
        // Null becomes an empty list, so callers never need a null check.
        if (lookup == null) {
            return new ArrayList<>();
        }
        return lookup;
    }

    private static List<InetAddress> lookupWithSystemDns(String aid, String hostname) throws UnknownHostException {
        List<InetAddress> lookup = Dns.SYSTEM.lookup(hostname);
        if (lookup == null) {
            return new ArrayList<>();
        }
        return lookup;
    }
}
