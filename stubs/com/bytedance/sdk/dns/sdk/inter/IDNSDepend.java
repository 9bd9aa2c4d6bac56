/*
 * Stand-in for the HTTP-DNS SDK's settings interface (com.bytedance.sdk.dns), which can't be had.
 */
package com.bytedance.sdk.dns.sdk.inter;

import android.content.Context;

public interface IDNSDepend {
    String[] getConfigServers();

    String[] preLoadDomains();

    String aid();

    Context getContext();

    boolean debug();
}
