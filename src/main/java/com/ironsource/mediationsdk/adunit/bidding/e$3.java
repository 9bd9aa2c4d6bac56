/*
 * Collects the outcome of one bid round for its owner. On error it reports the message. Otherwise
 * it logs the elapsed time, then one event per returned bid and one per failed instance name. The
 * results map and id builder come from the constructor and are filled in place. Both callbacks
 * finish by handing the results, instance list and id string back to the owner.
 */
package com.ironsource.mediationsdk.adunit.bidding;

import com.ironsource.mediationsdk.adunit.adapter.internal.AdapterBaseInterface;
import com.ironsource.mediationsdk.model.NetworkSettings;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class e$3 implements com.ironsource.mediationsdk.bidding.d.a_2 {
    private Map results;
    private StringBuilder instanceIds;
    private e owner;
    private List instances;

    e$3(e owner, Map results, StringBuilder instanceIds, List instances) {
        this.owner = owner;
        this.results = results;
        this.instanceIds = instanceIds;
        this.instances = instances;
    }

    @Override
    public final void a(String error) {
        // On error nothing is added, so the owner receives the results and ids exactly as they
        // were passed in.
        this.owner.p_2.d_3.a(error);
        this.owner.a(this.results, this.instances, this.instanceIds.toString());
    }

    @Override
    public final void a(List<com.ironsource.mediationsdk.utils.g> bids, long elapsed, List<String> failedInstances) {
        this.owner.p_2.d_3.a(elapsed);
        Iterator iterator = bids.iterator();

        Map eventData;
        while(iterator.hasNext()) {
            com.ironsource.mediationsdk.utils.g bid = (com.ironsource.mediationsdk.utils.g)iterator.next();
            NetworkSettings settings = this.owner.l.a(bid.b());
            AdapterBaseInterface adapter = com.ironsource.mediationsdk.c_2.a().a(settings, this.owner.l.a);
            eventData = this.owner.a(settings, adapter);
            // a bid with a value is kept as a result, otherwise it is reported as failed
            if (bid.c() != null) {
                this.results.put(bid.b(), bid.c());
                // Each kept bid adds its two ids plus a comma, so ids "ab" and "x1" give "abx1,",
                // and the last entry leaves a trailing comma.
                this.instanceIds.append(bid.a()).append(bid.b()).append(",");
                this.owner.p_2.d_3.a(eventData, bid.d());
            } else {
                this.owner.p_2.d_3.a(eventData, bid.d(), bid.e());
            }
        }

        iterator = failedInstances.iterator();

        while(iterator.hasNext()) {
            String instanceName = (String)iterator.next();
            NetworkSettings settings = this.owner.l.a(instanceName);
            AdapterBaseInterface adapter = com.ironsource.mediationsdk.c_2.a().a(settings, this.owner.l.a);
            eventData = this.owner.a(settings, adapter);
            this.owner.p_2.d_3.b(eventData, elapsed);
        }

        // Runs after both loops so the owner sees every kept bid.
        this.owner.a(this.results, this.instances, this.instanceIds.toString());
    }
}
