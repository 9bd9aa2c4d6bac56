// Stand-in for the ad mediation library's adapter repository. No network adapter is loaded in this
// build, so every lookup finds none.
package com.ironsource.mediationsdk;

import com.ironsource.mediationsdk.adunit.adapter.internal.AdapterBaseInterface;
import com.ironsource.mediationsdk.model.NetworkSettings;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    public static c_2 a() {
        return INSTANCE;
    }

    public AdapterBaseInterface a(NetworkSettings settings, String adUnit) {
        return null;
    }
}
