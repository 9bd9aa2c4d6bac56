/*
 * Builds the no-network card and checks that a retry click reaches the registered listener. It
 * also checks that making the card visible shows the network-error toast only from the second time
 * on.
 */
package com.ss.union.game.sdk.core.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoNetWorkCardTest {

    @Test
    public void retryReachesTheListenerAndLaterShowingsToast() {
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        NoNetWorkCard card = new NoNetWorkCard(RuntimeEnvironment.getApplication());
        final int[] retries = {0};
        card.listenRetryClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retries[0]++;
            }
        });

        // The retry view is found by its resource name through ResourceUtils.
        card.findViewById(ResourceUtils.getIdByName("lg_tv_retry")).performClick();
        assertEquals(1, retries[0]);

        card.setVisibility(View.VISIBLE);
        // Showing may post the toast to the main looper, so that work is run before the toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The first showing raises no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        card.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        // The second showing raises the network-error toast with the string resource's text.
        assertEquals(ResourceUtils.getString("lg_common_toast_network_error"), ShadowToast.getTextOfLatestToast());
    }
}
