/*
 * Checks how LGPrivacyPolicyManager opens protocol pages in a browser dialog. A stored server
 * privacy URL is loaded into the dialog's web view, and a second open straight after is ignored.
 * An empty stored identify URL brings the no-network toast instead of a page. With the
 * game-platform flag on, the user protocol opens a built-in URL. Opens that must count as new are
 * separated by 1100 ms sleeps.
 */
package com.ss.union.game.sdk.core.privacy;

import static com.ss.union.game.sdk.core.CoreTestEnv.latestDialog;
import static com.ss.union.game.sdk.core.CoreTestEnv.view;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.CoreTestEnv;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ProtocolPagesTest {

    /**
     * Reads the URL last loaded into the web view with this id in the most recently shown dialog.
     */
    private static String shownUrl() {
        WebView web = view(latestDialog(), "lg_browser_web_view");
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void protocolPagesOpenStoredOrBuiltInUrlToastWithoutOneAndIgnoreRepeats() throws Exception {
        CoreTestEnv.startWithEnvCheck();
        Thread.sleep(1100);
        LGPrivacyPolicyManager.saveServerPrivacyProtocolUrl("https://u.game-platform.example/protocol/privacy");
        LGPrivacyPolicyManager.openPrivacyProtocol(null);
        assertEquals("https://u.game-platform.example/protocol/privacy", shownUrl());

        // The immediate reopen must not add a dialog. idle runs any queued work before the count
        // is compared.
        int shown = ShadowDialog.getShownDialogs().size();
        LGPrivacyPolicyManager.openPrivacyProtocol(null);
        CoreTestEnv.idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        Thread.sleep(1100);
        // With an empty stored identify URL, the open shows the no-network tip string as a toast
        // instead of a page.
        LGPrivacyPolicyManager.saveServerIdentifyProtocolUrl("");
        LGPrivacyPolicyManager.openIdentifyProtocol(null);
        CoreTestEnv.idle();
        assertEquals(ResourceUtils.getString("lg_no_net_work_tips"), ShadowToast.getTextOfLatestToast());

        Thread.sleep(1100);
        // The static flag is switched by reflection. The finally block puts it back to false so
        // later tests in the same sandbox start from the default.
        ReflectionHelpers.setStaticField(ConfigManager.AppConfig.class, "mIsGamePlatformSdk", true);
        try {
            LGPrivacyPolicyManager.openUserProtocol(null);
            assertEquals("https://api.gameplatform.example/magic/eco/runtime/release/6169494b22b44403b7907d8b?appType=gameplatform",
                    shownUrl());
        } finally {
            ReflectionHelpers.setStaticField(ConfigManager.AppConfig.class, "mIsGamePlatformSdk", false);
        }
    }
}
