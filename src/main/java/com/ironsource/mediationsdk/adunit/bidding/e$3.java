package com.ironsource.mediationsdk.adunit.bidding;

import com.ironsource.mediationsdk.adunit.adapter.internal.AdapterBaseInterface;
import com.ironsource.mediationsdk.model.NetworkSettings;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Gathers bid results into the shared map and id string, then returns them to the owner on both
 * the error and the success path.
 */
final class e$3 implements com.ironsource.mediationsdk.bidding.d.a_2 {
    private Map a;
    private StringBuilder b;
    private e d;
    private List c;

    e$3(e owner, Map results, StringBuilder instanceIds, List instances) {
        this.d = owner;
        this.a = results;
        this.b = instanceIds;
        this.c = instances;
    }

    @Override
    public final void a(String error) {
        this.d.p_2.d_3.a(error);
        // On error, the map and id string go back in their current state, so the owner still
        // continues.
        this.d.a(this.a, this.c, this.b.toString());
    }

    @Override
    public final void a(List<com.ironsource.mediationsdk.utils.g> bids, long elapsed, List<String> failedInstances) {
        this.d.p_2.d_3.a(elapsed);
        Iterator iterator = bids.iterator();

        Map eventData;
        while(iterator.hasNext()) {
            com.ironsource.mediationsdk.utils.g bid = (com.ironsource.mediationsdk.utils.g)iterator.next();
            NetworkSettings settings = this.d.l.a(bid.b());
            AdapterBaseInterface adapter = com.ironsource.mediationsdk.c_2.a().a(settings, this.d.l.a);
            eventData = this.d.a(settings, adapter);
            // a bid with a value is kept as a result, otherwise it is reported as failed
            if (bid.c() != null) {
                this.a.put(bid.b(), bid.c());
                // Each kept bid appends a(), then b(), then a comma, e.g. "x" and "i1" give
                // "xi1,"; the last comma stays.
                this.b.append(bid.a()).append(bid.b()).append(",");
                this.d.p_2.d_3.a(eventData, bid.d());
            } else {
                this.d.p_2.d_3.a(eventData, bid.d(), bid.e());
            }
        }

        // Instances with no bid at all are only reported with the elapsed time and never enter the
        // results.
        iterator = failedInstances.iterator();

        while(iterator.hasNext()) {
            String instanceName = (String)iterator.next();
            NetworkSettings settings = this.d.l.a(instanceName);
            AdapterBaseInterface adapter = com.ironsource.mediationsdk.c_2.a().a(settings, this.d.l.a);
            eventData = this.d.a(settings, adapter);
            this.d.p_2.d_3.b(eventData, elapsed);
        }

        // Runs after both loops so the owner sees every kept bid.
        this.d.a(this.a, this.c, this.b.toString());
    }
}
