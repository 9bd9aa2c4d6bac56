/*
 * Checks that FlowList runs its items in the order they were chained and reports finish after the
 * last one, with every item running on the main looper.
 */
package com.ss.union.game.sdk.common.util.flow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlowListTest {

    /**
     * Each step records its name, with " off main" added when it runs on another thread, then
     * calls finish() so the list can go on to the next item.
     */
    private static FlowItem step(final String name, final List<String> events) {
        return new FlowItem() {
            @Override
            public void doIt() {
                events.add(Looper.myLooper() == Looper.getMainLooper() ? name : name + " off main");
                finish();
            }
        };
    }

    @Test
    public void runsItemsInOrderOnTheMainLooperThenReportsFinish() {
        final List<String> events = new ArrayList<>();
        new FlowList().then(step("a", events)).then(step("b", events)).register(new FlowList.FlowListenerAdapter() {
            @Override
            public void onFinish() {
                events.add("finish");
            }
        }).start();
        // Only "a" runs inside start() itself; "b" and the finish callback wait for the main
        // looper to be idled on the next line.
        assertEquals(Arrays.asList("a"), events);

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a", "b", "finish"), events);
    }
}
