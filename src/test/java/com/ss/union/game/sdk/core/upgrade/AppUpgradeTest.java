/*
 * Runs the init flow's app upgrade step on game options that carry an upgrade config. A non-forced
 * offer shows a dialog with the config's text and holds the flow until cancel. A second run the
 * same day finishes without a dialog. The update button starts a chooser for the landing page URL.
 * A forced offer shows only its own button and keeps the flow waiting. setUp resets the stored
 * prompt time so each test can see the prompt.
 */
package com.ss.union.game.sdk.core.upgrade;

import static com.ss.union.game.sdk.core.CoreTestEnv.click;
import static com.ss.union.game.sdk.core.CoreTestEnv.latestDialog;
import static com.ss.union.game.sdk.core.CoreTestEnv.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.flow.FlowList;
import com.ss.union.game.sdk.core.CoreTestEnv;
import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.base.init.config.GameOptionConfig;
import com.ss.union.game.sdk.core.base.init.startup.AppUpgradeInit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppUpgradeTest {
    /**
     * Used both in the upgrade config and as the data of the expected VIEW intent.
     */
    private static final String URL = "https://u.game-platform.example/app/latest";
    private Activity activity;

    @Before
    public void setUp() {
        activity = CoreTestEnv.startWithEnvCheck();
        // The key's value decides whether today's prompt was already shown. It is reset so another
        // test's prompt does not hide this one.
        SPUtils.getInstance().put("key_app_upgrade_tip_time", -1L);
    }

    private static void offerUpgrade(boolean forced) throws Exception {
        // Builds a server-style response: status 0 and data.upgrade_config with info, version,
        // upgrade_type LandingPage, url and is_forced. The boolean is concatenated in as a JSON
        // literal.
        GameOptionConfig.GameOption.updateGameOption(GameSDKOption.fromJson(new JSONObject(
                "{\"status\":0,\"data\":{\"upgrade_config\":{\"info\":\"新版本2.0\",\"version\":\"2.0\","
                        + "\"upgrade_type\":\"LandingPage\",\"url\":\"" + URL + "\",\"is_forced\":" + forced + "}}}")));
    }

    /** Runs the init flow's upgrade step; the flag turns true when the step finishes. */
    private static boolean[] runUpgradeStep() {
        // A one-element array lets the listener report completion back to the test.
        final boolean[] finished = new boolean[1];
        new FlowList().then(new AppUpgradeInit()).register(new FlowList.FlowListenerAdapter() {
            @Override
            public void onFinish() {
                finished[0] = true;
            }
        }).start();
        // Runs queued main-thread work so the dialog, if any, is shown before the flag is
        // returned.
        CoreTestEnv.idle();
        return finished;
    }

    @Test
    public void promptShowsOncePerDayAndCancelReachesTheFlow() throws Exception {
        offerUpgrade(false);
        boolean[] finished = runUpgradeStep();
        Dialog dialog = latestDialog();
        assertEquals("新版本2.0", ((TextView) view(dialog, "id_lg_app_upgrade_content")).getText().toString());
        // The flow is held while the prompt is open and finishes only on cancel.
        assertFalse(finished[0]);
        click(dialog, "id_lg_app_upgrade_cancel");
        assertTrue(finished[0]);

        // After one prompt today, a second run finishes at once and the shown-dialog count stays
        // the same.
        int shown = ShadowDialog.getShownDialogs().size();
        finished = runUpgradeStep();
        assertTrue(finished[0]);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void updateOpensBrowserWithoutDownloadComponent() throws Exception {
        // Registers a browser activity for VIEW of the URL so the upgrade intent resolves in the
        // package manager.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(URL)), browser);
        offerUpgrade(false);
        boolean[] finished = runUpgradeStep();

        // Clears earlier starts so the next started activity is the one caused by the click.
        shadowOf(activity).clearNextStartedActivities();
        click(latestDialog(), "id_lg_app_upgrade_update");
        // The started intent is a chooser, and the VIEW intent with the URL rides inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(URL, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        // For a non-forced offer, pressing update also lets the flow finish.
        assertTrue(finished[0]);
    }

    @Test
    public void forcedUpgradeShowsOnlyItsButtonAndHoldsTheFlow() throws Exception {
        offerUpgrade(true);
        boolean[] finished = runUpgradeStep();
        Dialog dialog = latestDialog();
        // Only the forced button is visible. With no cancel, the flow stays unfinished.
        assertEquals(View.VISIBLE, view(dialog, "id_lg_app_upgrade_update_force").getVisibility());
        assertEquals(View.GONE, view(dialog, "id_lg_app_upgrade_update").getVisibility());
        assertEquals(View.GONE, view(dialog, "id_lg_app_upgrade_cancel").getVisibility());
        assertFalse(finished[0]);
    }
}
