// Stand-in for the ad mediation library's ad unit data: the ad unit (a) and the settings of its
// network instances by name.
package com.ironsource.mediationsdk.adunit.bidding;

import com.ironsource.mediationsdk.model.NetworkSettings;

import java.util.HashMap;
import java.util.Map;

public class AdUnitData {
    public final String a;
    private final Map<String, NetworkSettings> settings = new HashMap<>();

    public AdUnitData(String adUnit) {
        a = adUnit;
    }

    public NetworkSettings a(String instanceName) {
        NetworkSettings networkSettings = settings.get(instanceName);
        if (networkSettings == null) {
            networkSettings = new NetworkSettings(instanceName);
            settings.put(instanceName, networkSettings);
        }
        return networkSettings;
    }
}
