/*
 * Stand-in for the HTTP-DNS SDK (com.bytedance.sdk.dns), which can't be had: it resolves through
 * the system resolver instead of asking an HTTP-DNS server.
 */
package com.bytedance.sdk.dns;

import com.bytedance.sdk.dns.sdk.inter.IDNSDepend;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

public class AdDNSSdk {
    private static final AdDNSSdk instance = new AdDNSSdk();

    public static AdDNSSdk getInstance() {
        return instance;
    }

    public void init(IDNSDepend depend) {
    }

    /**
     * The host's addresses, or null when it can't be resolved.
     */
    public List<InetAddress> lookup(String aid, String host) {
        try {
            return Arrays.asList(InetAddress.getAllByName(host));
        } catch (Exception e) {
            return null;
        }
    }
}
