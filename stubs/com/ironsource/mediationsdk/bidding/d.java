// Stand-in for the ad mediation library's bidder. There is no auction server: each instance's
// answer is what its network handed in (answers, by instance name). A round sorts the instances
// into answers and instances that gave none, and reports once through a_2; a round without
// instances is an error.
package com.ironsource.mediationsdk.bidding;

import com.ironsource.mediationsdk.utils.g;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class d {
    private final Map<String, g> answers;

    public d(Map<String, g> answers) {
        this.answers = answers;
    }

    public void a(List<String> instanceNames, a_2 listener) {
        if (instanceNames == null || instanceNames.isEmpty()) {
            listener.a("no instances to bid");
            return;
        }
        long start = System.currentTimeMillis();
        List<g> bids = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        for (String name : instanceNames) {
            g bid = answers.get(name);
            if (bid != null) {
                bids.add(bid);
            } else {
                failed.add(name);
            }
        }
        listener.a(bids, System.currentTimeMillis() - start, failed);
    }

    public interface a_2 {
        void a(String error);

        void a(List<g> bids, long elapsed, List<String> failedInstances);
    }
}
