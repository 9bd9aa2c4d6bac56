package com.ss.union.game.sdk.common.net.dns;

import com.bytedance.sdk.adnet.game.http.util.GlobalContext;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * OkHttp's resolver: HTTP DNS through VDNSUtils, started on first use, with the system resolver as
 * fallback.
 */
public class Ok3HttpDNS implements Dns {
    private final String aid;
    private volatile boolean initialized;

    public Ok3HttpDNS(String aid) {
        this.aid = aid;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // The flag is set before init runs, so later lookups never start VDNSUtils again, even if
        // init threw.
        if (!initialized) {
            initialized = true;
            VDNSUtils.init(GlobalContext.getContext(), aid);
        }
        return VDNSUtils.lookup(aid, hostname);
    }
}
