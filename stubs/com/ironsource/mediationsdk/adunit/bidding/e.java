// Stand-in for the ad mediation library's bid owner of an ad unit. It runs a bid round through the
// bidder, with e$3 (the SDK's own collector) as the listener, and keeps what the round returns.
// It must have no anonymous class: the compiler would name one e$3 too.
package com.ironsource.mediationsdk.adunit.bidding;

import com.ironsource.mediationsdk.adunit.adapter.internal.AdapterBaseInterface;
import com.ironsource.mediationsdk.bidding.d;
import com.ironsource.mediationsdk.model.NetworkSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class e {
    public final AuctionEvents p_2 = new AuctionEvents();
    public final AdUnitData l;
    Map<String, Object> results;
    List<String> instances;
    String instanceIds;

    public e(String adUnit) {
        l = new AdUnitData(adUnit);
    }

    public void a(d bidder, List<String> instanceNames) {
        bidder.a(instanceNames, new e$3(this, new HashMap(), new StringBuilder(), instanceNames));
    }

    Map<String, Object> a(NetworkSettings settings, AdapterBaseInterface adapter) {
        Map<String, Object> eventData = new HashMap<>();
        eventData.put("adUnit", l.a);
        eventData.put("instanceName", settings.getInstanceName());
        eventData.put("hasAdapter", adapter != null);
        return eventData;
    }

    void a(Map results, List instances, String instanceIds) {
        this.results = results;
        this.instances = instances;
        this.instanceIds = instanceIds;
    }
}
