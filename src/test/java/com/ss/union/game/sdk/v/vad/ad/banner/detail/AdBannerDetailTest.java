/*
 * Tests the banner ad detail screen under Robolectric. startDetail builds an AdInfo from JSON with
 * every field set and asks AdBannerDetailController to open the detail from a plain host activity.
 * It checks that the started intent names the portrait activity, then builds that activity from
 * the same intent. The tests read the views by resource name and click the close, permission,
 * privacy and download controls. They then check the next started activity, the intent data, the
 * DownloadManager request count and the views the callback recorded. The last test switches to
 * landscape and passes null info to reach the failure path.
 */
package com.ss.union.game.sdk.v.vad.ad.banner.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.ui.starrating.VStarSelectView;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.v.vad.ad.banner.contract.AdBannerContract;
import com.ss.union.game.sdk.v.vad.ad.permission.AdPermissionActivity;
import com.ss.union.game.sdk.v.vad.model.AdInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdBannerDetailTest {
    /**
     * Each view passed to onDownloadClicked, so the download test can check both the count and
     * that the clicked view itself is handed over.
     */
    private final List<View> downloadClicks = new ArrayList<>();
    private Activity host;

    @Before
    public void setUp() {
        // Registers the Robolectric application before the host is built. Every test then starts
        // from a fresh host activity.
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Activity startDetail(String score) throws Exception {
        // icon_url points to a file URI in the source tree, so the icon load can finish without a
        // network. The score is a string, and an empty string takes the hot-tag path. The single
        // permission entry is read back by the permission test.
        AdInfo adInfo = new AdInfo(new JSONObject()
                .put("icon_url", new File("src/main/res/drawable/app_icon.png").toURI().toString())
                .put("name", "Fish Game").put("description", "Catch fish.").put("score", score)
                .put("developer_name", "Dev Co").put("version", "1.2.0")
                .put("privacy_url", "https://example.com/privacy").put("package_name", "com.example.fish")
                .put("download_url", "https://example.com/fish.apk")
                .put("permissions", new JSONArray().put("android.permission.INTERNET")));
        AdBannerDetailController.startDetail(host, adInfo, new AdBannerContract.AdBannerCallback() {
            @Override
            public void onDownloadClicked(View view) {
                downloadClicks.add(view);
            }
        });
        // Under Robolectric the started activity is not launched; the intent is only queued.
        // getNextStartedActivity takes it off the queue, and the detail activity is then built
        // from that intent so it receives the same extras.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AdBannerDetailPortraitActivity.class.getName(), intent.getComponent().getClassName());
        // With the default portrait qualifiers, the controller must choose the portrait activity
        // class checked just above.
        return Robolectric.buildActivity(AdBannerDetailPortraitActivity.class, intent).setup().get();
    }

    private static View find(Activity activity, String id) {
        return activity.findViewById(ResourceUtils.getIdByName(id));
    }

    private static String text(Activity activity, String id) {
        return ((TextView) find(activity, id)).getText().toString();
    }

    @Test
    public void showsTheAppWithItsScoreInHalfStars() throws Exception {
        Activity detail = startDetail("4.5");
        assertEquals("Fish Game", text(detail, "v_game_ad_banner_detail_name"));
        assertEquals("Catch fish.", text(detail, "v_game_ad_banner_detail_desc"));
        assertEquals("4.5", text(detail, "v_game_ad_banner_detail_score"));
        // The star view counts halves, so a score of "4.5" must select 4.5 × 2 = 9 half stars.
        assertEquals(9, ((VStarSelectView) find(detail, "v_game_ad_banner_detail_star")).getSelectHalfStarCount());
        // With a score present the hot tag stays hidden; the empty-score test checks the reverse.
        assertEquals(View.GONE, find(detail, "v_game_ad_banner_detail_hot_container").getVisibility());
        assertEquals("开发者：Dev Co", text(detail, "v_game_ad_banner_detail_developer_name"));
        assertEquals("版本号：1.2.0", text(detail, "v_game_ad_banner_detail_version"));
        assertEquals("立即下载", text(detail, "v_game_ad_banner_detail_game_download"));

        ImageView icon = (ImageView) find(detail, "v_game_ad_banner_detail_icon");
        // The icon arrives asynchronously, so this polls up to 100 times. Each round sleeps 20 ms
        // and drains the main looper, which gives roughly two seconds, and the loop stops as soon
        // as a drawable is set.
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(icon.getDrawable());

        find(detail, "v_game_ad_banner_detail_close").performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void withoutScoreShowsTheHotTag() throws Exception {
        // An empty score swaps the two containers: the hot tag shows and the score block is
        // hidden.
        Activity detail = startDetail("");
        assertEquals(View.VISIBLE, find(detail, "v_game_ad_banner_detail_hot_container").getVisibility());
        assertEquals(View.GONE, find(detail, "v_game_ad_banner_detail_score_container").getVisibility());
    }

    @Test
    public void permissionPrivacyAndDownloadActions() throws Exception {
        Activity detail = startDetail("4");

        find(detail, "v_game_ad_banner_detail_game_permission").performClick();
        // The permission button must start AdPermissionActivity. That activity is built from the
        // started intent to check what it lists.
        Intent permission = shadowOf(detail).getNextStartedActivity();
        assertEquals(AdPermissionActivity.class.getName(), permission.getComponent().getClassName());
        Activity permissions = Robolectric.buildActivity(AdPermissionActivity.class, permission).setup().get();
        // The permission screen's layout is expected to be content, then a ScrollView, then one
        // TextView per permission. The first child therefore holds the only permission put in the
        // JSON.
        ScrollView list = (ScrollView) ((ViewGroup) permissions.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("android.permission.INTERNET", ((TextView) list.getChildAt(0)).getText().toString());

        find(detail, "v_game_ad_banner_detail_game_privacy").performClick();
        Intent privacy = shadowOf(detail).getNextStartedActivity();
        // Privacy opens a plain view intent on the info's privacy_url.
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://example.com/privacy", privacy.getDataString());

        View download = find(detail, "v_game_ad_banner_detail_game_download");
        // One click must reach the callback once with this same view, enqueue one DownloadManager
        // request, and finish the detail screen.
        download.performClick();
        assertEquals(1, downloadClicks.size());
        assertSame(download, downloadClicks.get(0));
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void withoutAdInfoToastsAndFinishes() {
        // Adds the landscape qualifier before the host is built, so the controller chooses the
        // landscape activity class.
        RuntimeEnvironment.setQualifiers("+land");
        Activity landscapeHost = Robolectric.buildActivity(Activity.class).setup().get();
        // Both the info and the callback are null, which is the path where no app data can be
        // shown.
        AdBannerDetailController.startDetail(landscapeHost, null, null);
        Intent intent = shadowOf(landscapeHost).getNextStartedActivity();
        assertEquals(AdBannerDetailLandscapeActivity.class.getName(), intent.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(AdBannerDetailLandscapeActivity.class, intent).setup().get();
        // Drains work queued during setup, so the failure toast and the finish have run before
        // they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("获取应用信息失败", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
    }
}
