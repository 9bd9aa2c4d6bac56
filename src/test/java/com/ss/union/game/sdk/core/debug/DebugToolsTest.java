/*
 * Checks debug tools after core init and behaviour-check init. It covers the error texts the
 * regular-config fetcher looks up from its asset and from the server, and when it fetches again.
 * It also covers the init checker logging what its detect endpoint finds, the sandbox prompt, the
 * channel check that reports only in debug mode, and the debug service's version, version panel
 * and background music.
 */
package com.ss.union.game.sdk.core.debug;

import static com.ss.union.game.sdk.core.CoreTestEnv.latestDialog;
import static com.ss.union.game.sdk.core.CoreTestEnv.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.CoreTestEnv;
import com.ss.union.game.sdk.core.base.checker.ConfigChecker;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.LGBehaviourCheck;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.config.RegularConfigFetcher;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.BCErrorType;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.logger.bean.LogRecord;
import com.ss.union.game.sdk.core.base.dialog.callback.StandardDialogListenerAdapter;
import com.ss.union.game.sdk.core.base.init2.GameSdkCoreInit;
import com.ss.union.game.sdk.core.debug.env.InitChecker;
import com.ss.union.game.sdk.core.debug.sandbox.SandboxPrompt;
import com.ss.union.game.sdk.vgame.core.VGameCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugToolsTest {
    /**
     * The shared-preferences name and key where the fetcher's cached table is kept, so tests can
     * overwrite it.
     */
    private static final String SP_NAME = "SP_NAME_BEHAVIOUR_CHECK";
    private static final String SP_KEY_REGULAR = "SP_KEY_BEHAVIOUR_CHECK_REGULAR";

    @Before
    public void setUp() {
        CoreTestEnv.startWithEnvCheck();
        GameSdkCoreInit.init(RuntimeEnvironment.getApplication());
        LGBehaviourCheck.initBehaviourCheck();
    }

    @Test
    public void errorTextsComeFromAssetAndFromServerAtMostOnceADay() {
        // GameSdkCoreInit started the fetcher: the asset at once, the stand-in's table once it answers.
        assertEquals("minSdkVersion低于19",
                RegularConfigFetcher.findConfig("configuration", "init", "4001001").optString("error"));
        CoreTestEnv.waitFor(() -> RegularConfigFetcher.findConfig("param", "init", "2001007") != null);
        assertEquals("归一化app_id已过期",
                RegularConfigFetcher.findConfig("param", "init", "2001007").optString("error"));

        SPUtils sp = SPUtils.getInstance(SP_NAME);
        sp.put(SP_KEY_REGULAR, "{}");
        RegularConfigFetcher.init();
        // Init reads the overwritten empty table and, with the last fetch made moments ago, does
        // not fetch, so the code is not found.
        assertNull(RegularConfigFetcher.findConfig("param", "init", "2001007"));

        // Moving the last fetch time a full day back lets the next init fetch again and restore
        // the code.
        sp.put("SP_KEY_LAST_FETCH_TIME", System.currentTimeMillis() - 24 * 3600 * 1000L);
        RegularConfigFetcher.init();
        CoreTestEnv.waitFor(() -> RegularConfigFetcher.findConfig("param", "init", "2001007") != null);
    }

    @Test
    public void initCheckerLogsWhatTheDetectEndpointFinds() {
        InitChecker.start();
        CoreTestEnv.waitFor(() -> {
            for (LogRecord log : LGBehaviourCheck.behaviour().getErrorLogs()) {
                // Waits for any param error among the logged errors whose code starts with 200100.
                if (log.error.type == BCErrorType.PARAM && log.error.code.startsWith("200100")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void sandboxPromptShowsItsDialog() {
        SandboxPrompt.show(new StandardDialogListenerAdapter());
        TextView title = view(latestDialog(), "lg_sdk_common_dialog_tv_title");
        assertEquals("沙盒环境", title.getText().toString());
    }

    @Test
    public void checkerReportsAMissingChannelOnlyInDebugMode() {
        // An empty channel passes the check outside debug mode.
        ReflectionHelpers.setStaticField(ConfigManager.AppConfig.class, "mChannel", "");
        assertEquals("", new ConfigChecker().start(false));

        ReflectionHelpers.setStaticField(ConfigManager.AppConfig.class, "mIsDebug", true);
        try {
            // In debug mode the report names the lg_app_channel key.
            assertTrue(new ConfigChecker().start(false).contains("lg_app_channel"));
        } finally {
            // Debug mode is switched off even if the check fails, and ConfigManager.init runs
            // again after the forced changes.
            ReflectionHelpers.setStaticField(ConfigManager.AppConfig.class, "mIsDebug", false);
            ConfigManager.init();
        }
    }

    @Test
    public void debugServiceGivesVersionPanelAfterInitAndPlaysMusic() {
        IDebugService debug = VGameCore.getDebugService();
        assertEquals("1462", debug.getSdkVersion());
        debug.showSdkVersion();
        Dialog before = latestDialog();
        // Before SDK init the version panel is not shown, so the latest dialog, if any, lacks its
        // content view.
        assertTrue(before == null || view(before, "id_lg_fragment_sdk_version_content") == null);

        CoreTestEnv.initSdk();
        debug.showSdkVersion();
        TextView content = view(latestDialog(), "id_lg_fragment_sdk_version_content");
        // The panel text starts with the SDK name and the dotted form of version 1462.
        assertTrue(content.getText().toString().startsWith("VGameSDK：1.4.6.2"));

        List<MediaPlayer> players = new ArrayList<>();
        // Each media source reports a length of 1000 ms so the shadow player can prepare, and
        // every created player is collected.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        debug.playBackgroundMusic();
        CoreTestEnv.idle();
        // The last created player is taken as the music player.
        MediaPlayer music = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());
        // Music plays and loops until it is stopped.
        assertTrue(music.isLooping());
        debug.stopBackgroundMusic();
        // Stopping releases the player, which leaves it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
    }
}
