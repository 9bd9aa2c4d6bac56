/*
 * Checks the age-tips page and badge with the SDK initialised through SdkTestHost.start. With no
 * tips in the stored options, the page shows a no-network card while offline and fetches the tips
 * on retry once the network is back. The text it shows then equals the stored option's content.
 * Reopened offline after closing, it shows the stored text. The badge test checks that, for the
 * login page, the badge is visible with the 12+ drawable.
 */
package com.ss.union.game.sdk.core.age_tips;

import static com.ss.union.game.sdk.core.SdkTestHost.click;
import static com.ss.union.game.sdk.core.SdkTestHost.view;
import static com.ss.union.game.sdk.core.CoreTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.game.toponad.R;
import com.ss.union.game.sdk.core.SdkTestHost;
import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.base.init.config.GameOptionConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgeTipsTest {

    /**
     * view() only returns views on screen, so an empty string means the page is closed or has no
     * text yet.
     */
    private static String content() {
        TextView text = view("lg_age_tips_window_text_content");
        return text == null ? "" : text.getText().toString();
    }

    @Test
    public void thePageFetchesTheTipsRetriesWithoutNetworkThenReadsTheOptions() throws Exception {
        Activity activity = SdkTestHost.start();
        // No tips stored yet, so the page has to fetch them.
        GameOptionConfig.GameOption.updateGameOption(GameSDKOption.fromJson(new JSONObject("{\"status\":0,\"data\":{}}")));
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // The online state is kept so it can be restored; setting the active network to null makes
        // the device look offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LGAgeTipsDetailFragment.show(null);
        waitFor(() -> view("lg_age_tips_window_no_net_card") != null);

        shadowOf(connectivity).setActiveNetworkInfo(online);
        click("lg_tv_retry");
        // With the network back, retrying has to fill the text from the fetch.
        waitFor(() -> !content().isEmpty());
        String tips = GameOptionConfig.GameOption.AgeTip.ageTipsContent();
        assertFalse(tips.isEmpty());
        assertEquals(tips, content());

        click("lg_btn_close");
        // After close, the text view is no longer found, so content() turns empty.
        waitFor(() -> content().isEmpty());
        // Offline again: the second open can only show the text from the options the fetch stored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LGAgeTipsDetailFragment.show(null);
        waitFor(() -> tips.equals(content()));
    }

    @Test
    public void theBadgeFollowsTheHostsAgeTipsType() throws Exception {
        Activity activity = SdkTestHost.start();
        AgeTipsImageView badge = new AgeTipsImageView(activity);
        badge.init(activity, AgeTipsImageView.PageFrom.LOGIN);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The drawable must come from the lg_age_12_tips resource.
        assertEquals(R.drawable.lg_age_12_tips, shadowOf(badge.getDrawable()).getCreatedFromResId());
    }
}
