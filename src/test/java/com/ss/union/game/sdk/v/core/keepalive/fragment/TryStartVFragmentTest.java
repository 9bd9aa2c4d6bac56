/*
 * Shows TryStartVFragment in a MainDialog over a started top activity and records which callbacks
 * fire. When the bind works, it reports success and the dialog is removed. When the bind fails, it
 * launches the V app. After the player returns with the bind still failing, it shows its tips and
 * a toast; ok launches again, and exit reports close and removes the dialog.
 */
package com.ss.union.game.sdk.v.core.keepalive.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.ss.union.game.sdk.common.dialog.DialogTestSupport;
import com.ss.union.game.sdk.common.dialog.MainDialog;
import com.ss.union.game.sdk.v.core.keepalive.VAppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TryStartVFragmentTest {
    /**
     * Callback names in the order they fire.
     */
    private final List<String> events = new ArrayList<>();
    private Application app;
    private ActivityController<Activity> host;

    @Before
    public void setUp() throws Exception {
        app = VAppTestSupport.reset();
        // The activity whose fragment manager holds the dialog under the tag "lg_dialog".
        host = DialogTestSupport.startTopActivity();
    }

    private void show() {
        TryStartVFragment.show(new TryStartVFragment.OnItemClick() {
            @Override
            public void startVSuccess() {
                events.add("success");
            }

            @Override
            public void remindUpdateVApp() {
                events.add("update");
            }

            @Override
            public void close() {
                events.add("close");
            }
        });
        // Runs the queued fragment transaction and the bind attempt before the test checks
        // results.
        DialogTestSupport.idle();
    }

    @Test
    public void succeedsWhenTheBindWorks() {
        VAppTestSupport.provideService();
        show();
        assertEquals(Arrays.asList("success"), events);
        // On success the dialog is gone from the host's fragment manager.
        assertNull(host.get().getFragmentManager().findFragmentByTag("lg_dialog"));
    }

    @Test
    public void showsTheTipsAndRetriesWhenTheBindFails() {
        VAppTestSupport.failBind();
        VAppTestSupport.provideActivity(VAppTestSupport.PACKAGE, VAppTestSupport.KEEPALIVE_ACTION);
        show();
        // A failed bind first launches the V app's keep-alive activity.
        assertEquals(VAppTestSupport.KEEPALIVE_ACTION, shadowOf(app).getNextStartedActivity().getAction());
        MainDialog dialog = (MainDialog) host.get().getFragmentManager().findFragmentByTag("lg_dialog");
        // The page is the first fragment in the dialog. The test reaches its views directly.
        TryStartVFragment page = (TryStartVFragment) dialog.findAllFragments().get(0);

        // The player comes back from the V app and the bind still fails.
        host.pause().resume();
        // Idling after the pause and resume lets the page retry the bind, which fails again.
        DialogTestSupport.idle();
        assertEquals(View.VISIBLE, page.container.getVisibility());
        assertEquals("请您允许游戏启动摸摸鱼app", ShadowToast.getTextOfLatestToast());

        page.okButton.performClick();
        // ok launches the keep-alive activity once more.
        assertEquals(VAppTestSupport.KEEPALIVE_ACTION, shadowOf(app).getNextStartedActivity().getAction());

        page.exitButton.performClick();
        DialogTestSupport.idle();
        // Exit reports close as the only event and removes the dialog.
        assertEquals(Arrays.asList("close"), events);
        assertNull(host.get().getFragmentManager().findFragmentByTag("lg_dialog"));
    }
}
