package com.ss.union.game.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.antiAddiction.config.AntiAddictionConfig;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.vgame.core.VGameCore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Test helper: points the SDK's process-wide state at this test's application, with env check
 * on (the V_GAME tag loggable at VERBOSE, as a developer switches it on), and shows the host
 * activity.
 */
public final class CoreTestEnv {

    /**
     * Returns the plain host activity once the main looper has settled.
     */
    public static Activity startWithEnvCheck() {
        ShadowLog.setLoggable("V_GAME", Log.VERBOSE);
        // Framework code (e.g. DateUtils.isToday) reads Robolectric's clock: set it to the real time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplicationUtils.init(app);
        ConfigManager.init();
        // Cleared so that init registers against this test's application instead of keeping an
        // earlier test's state.
        ReflectionHelpers.setStaticField(ActivityUtils.class, "initialized", false);
        ActivityUtils.init(app);
        // A plain host: MainActivity would start an init of its own.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Lets lifecycle callbacks and posted UI work finish before the activity is handed back.
        idle();
        return activity;
    }

    /** Runs VGameCore.init against the stand-in server and waits for its success. */
    public static void initSdk() {
        // Read before init: the anti-addiction wait below applies only when the SDK was not yet
        // initialised.
        boolean initNow = !VGameCore.isSdkInitSuccess();
        // Permissions and privacy agreement are set up front so that init finds them already
        // granted and agreed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                ResourceUtils.getStringArray("lg_permission_request", new String[0]));
        SPUtils.getInstance("lg_init_config").put("key_is_agree_privacy_policy", true);
        final String[] result = new String[1];
        VGameCore.init(RuntimeEnvironment.getApplication(), new LGSdkInitCallback() {
            @Override
            public void onInitSuccess(String deviceId, String installId, String ssId, String uuid) {
                result[0] = "success";
            }

            @Override
            public void onInitFailed(int code, String message) {
                result[0] = "failed " + code + " " + message;
            }
        });
        // The callback can come from a network thread. waitFor runs the main looper until it has
        // arrived.
        waitFor(() -> result[0] != null);
        assertEquals("success", result[0]);
        if (initNow) {
            // Init then starts the device anti-addiction check: let it reach its countdown or
            // its real-name window before the test goes on, so that no window of its opens later.
            waitFor(CoreTestEnv::antiAddictionCheckSettled);
        }
    }

    /** Whether init's device anti-addiction check has reached its countdown or its real-name window. */
    public static boolean antiAddictionCheckSettled() {
        // A nonzero serverTime means the countdown has its time. A shown real-name field means the
        // window is up.
        return AntiAddictionConfig.Device.info().serverTime != 0 || SdkTestHost.view("lg_rl_name_et") != null;
    }

    /** Runs the main looper, with time for the pages' 400 ms animations. */
    public static void idle() {
        // With frames paused, they follow the clock. Moving the clock by 1 s covers a 400 ms
        // animation with room to spare.
        ShadowChoreographer.setPaused(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper until the condition holds (network answers come on other threads). */
    public static void waitFor(Callable<Boolean> condition) {
        // Frames run only as the clock moves: a smooth scroll that never ends (the env-check log
        // list's) then can't keep idleFor from returning.
        ShadowChoreographer.setPaused(true);
        try {
            // At most 200 rounds of 50 ms real sleep plus 100 ms of looper time, that is about 10
            // s real and 20 s of clock, before the final assert fails.
            for (int i = 0; i < 200 && !condition.call(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertTrue(condition.call());
        } catch (Exception e) {
            // An exception thrown by the condition fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    public static Dialog latestDialog() {
        // Idled first so that a dialog shown by posted work already exists.
        idle();
        return ShadowDialog.getLatestDialog();
    }

    public static <T extends View> T view(Dialog dialog, String idName) {
        return dialog.findViewById(ResourceUtils.getIdByName(idName));
    }

    public static void click(Dialog dialog, String idName) {
        View v = view(dialog, idName);
        v.performClick();
        idle();
    }
}
