/*
 * Each test builds an e for the "rewarded" unit and swaps in a reporter that turns every callback
 * into one string in events. It then passes a to an e a d built from a map of instance name to g,
 * along with the list of instance names that were asked to bid. The test checks three things
 * afterwards: the results map, the instanceIds string and the exact order of the reported events.
 */
package com.ironsource.mediationsdk.adunit.bidding;

import static org.junit.Assert.assertEquals;

import com.ironsource.mediationsdk.bidding.d;
import com.ironsource.mediationsdk.utils.g;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A bid round through the bidder, collected by e$3.
 */
@RunWith(RobolectricTestRunner.class)
public class BidCollectorTest {
    private final List<String> events = new ArrayList<>();

    /**
     * Each call makes a fresh e, but all of them share the test's events list, so the list records
     * the order in which the reporter was called.
     */
    private e owner() {
        e owner = new e("rewarded");
        owner.p_2.d_3 = new AuctionReporter() {
            @Override
            public void a(String error) {
                events.add("error " + error);
            }

            @Override
            public void a(long elapsed) {
                events.add("answered");
            }

            @Override
            public void a(Map eventData, long duration) {
                events.add("bid " + eventData.get("instanceName") + " " + duration);
            }

            @Override
            public void a(Map eventData, long duration, String error) {
                events.add("no bid " + eventData.get("instanceName") + " " + duration + " " + error);
            }

            @Override
            public void b(Map eventData, long elapsed) {
                events.add("failed " + eventData.get("instanceName"));
            }
        };
        return owner;
    }

    @Test
    public void bidsWithValueEnterResultsOthersAreOnlyReported() {
        Map<String, Object> payload = Collections.<String, Object>singletonMap("price", 1.5);
        Map<String, g> answers = new HashMap<>();
        // i1 has a payload and no error, so it is the only entry in results and adds "x" + "i1" +
        // "," to instanceIds. i2 has a null payload and the error "no fill", so it is only
        // reported.
        answers.put("i1", new g("x", "i1", payload, 5, null));
        answers.put("i2", new g("y", "i2", null, 7, "no fill"));
        e owner = owner();

        // i3 is asked to bid but has no entry in the map, which gives the "failed i3" event.
        owner.a(new d(answers), Arrays.asList("i1", "i2", "i3"));

        assertEquals(Collections.singletonMap("i1", payload), owner.results);
        assertEquals("xi1,", owner.instanceIds);
        // "answered" comes first, then one event per instance in the order of the list passed in,
        // not the order of the HashMap.
        assertEquals(Arrays.asList("answered", "bid i1 5", "no bid i2 7 no fill", "failed i3"), events);
    }

    @Test
    public void errorStillReturnsResults() {
        e owner = owner();

        // With an empty map and an empty name list, only the error event is reported. Even so,
        // results and instanceIds end up empty rather than null, as the asserts below require.
        owner.a(new d(new HashMap<String, g>()), Collections.<String>emptyList());

        assertEquals(Collections.singletonList("error no instances to bid"), events);
        assertEquals(Collections.emptyMap(), owner.results);
        assertEquals("", owner.instanceIds);
    }
}
