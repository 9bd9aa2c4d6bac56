/*
 * Checks that AntiShakeClickListener drops a click that comes too soon after the last accepted
 * one.
 */
package com.ss.union.game.sdk.common.util;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {

    @Test
    public void antiShakeDropsClicksWithin600msOfTheLastAcceptedOne() throws Exception {
        final int[] clicks = new int[1];
        AntiShakeClickListener listener = new AntiShakeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        View view = new View(RuntimeEnvironment.getApplication());
        listener.onClick(view);
        // Clicks come at about 0, 300 and 650 ms. The second falls inside the 600 ms window and is
        // dropped. The third is let through because the window counts from the accepted click at
        // 0, not from the dropped one at 300, which would leave only 350 ms.
        Thread.sleep(300);
        listener.onClick(view);
        assertEquals(1, clicks[0]);
        Thread.sleep(350);
        listener.onClick(view);
        assertEquals(2, clicks[0]);
    }
}
