/*
 * Tests the crash-tips dialog page under Robolectric. setUp opens a top activity and shows the
 * tips with a callback that appends "cancel" to events. It then finds the dialog by its
 * "lg_dialog" tag and keeps the root view of the dialog's first inner fragment as page. The tests
 * click the page's buttons through find and then drive the main looper's clock to check the
 * countdown and the cancel path.
 */
package com.ss.union.game.sdk.v.core.triggerCrashVTips.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.DialogTestSupport;
import com.ss.union.game.sdk.common.dialog.MainDialog;
import com.ss.union.game.sdk.common.util.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TriggerCrashTipsFragmentTest {
    /**
     * Records each callback in the order it fires, so the cancel test can check that exactly one
     * "cancel" arrived.
     */
    private final List<String> events = new ArrayList<>();
    private Activity host;
    private View page;

    @Before
    public void setUp() throws Exception {
        host = DialogTestSupport.startTopActivity().get();
        TriggerCrashTipsFragment.showCrashTips(new TriggerCrashTipsFragment.CrashTipsCallback() {
            @Override
            public void onCancel() {
                events.add("cancel");
            }
        });
        // The dialog is looked up only after the queued work has run, because the tagged lookup on
        // the next line expects the show to be committed by then.
        DialogTestSupport.idle();
        MainDialog dialog = (MainDialog) host.getFragmentManager().findFragmentByTag("lg_dialog");
        // Index 0 is the first fragment the dialog holds, which is the tips page whose buttons the
        // tests click.
        page = dialog.findAllFragments().get(0).getView();
    }

    /**
     * Ids are resolved by resource name at run time, and the lookup is confined to the page, so a
     * name that is not on the page gives null.
     */
    private View find(String id) {
        return page.findViewById(ResourceUtils.getIdByName(id));
    }

    @Test
    public void okCountsDownFromFiveThenCrashes() {
        find("v_fragment_trigger_crash_tips_ok").performClick();
        TextView toast = (TextView) find("lg_trigger_crash_toast_text");
        for (int second = 5; second >= 1; second--) {
            // The first round advances 0 ms, so the text shown right after the click is checked.
            // Each later round advances 1000 ms, so the texts for 5, 4, 3, 2 and 1 are read at 0,
            // 1, 2, 3 and 4 seconds, and cancel must stay disabled the whole time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(second == 5 ? 0 : 1000));
            assertEquals(second + "s后触发崩溃", toast.getText().toString());
            assertEquals(false, find("v_fragment_trigger_crash_tips_cancel").isEnabled());
        }
        try {
            // One more second after the text for 1 must throw a NullPointerException with the
            // message "test crash" out of the looper. If nothing is thrown, fail ends the test.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            fail("the countdown must end in a crash");
        } catch (NullPointerException expected) {
            assertEquals("test crash", expected.getMessage());
        }
    }

    @Test
    public void cancelClosesAndCallsBack() {
        find("v_fragment_trigger_crash_tips_cancel").performClick();
        // Closing goes through queued work, so the looper is idled before checking both the
        // callback list and that the tagged dialog is gone.
        DialogTestSupport.idle();
        assertEquals(Arrays.asList("cancel"), events);
        assertNull(host.getFragmentManager().findFragmentByTag("lg_dialog"));
    }
}
