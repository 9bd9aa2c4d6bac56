package com.ss.union.game.sdk.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.game.toponad.MainActivity;
import com.game.toponad.R;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.antiAddiction.config.AntiAddictionConfig;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.vgame.core.VGameCore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * For the core's tests: starts the host activity with the SDK initialised through VGameCore
 * (against the stand-in server), and finds views in the windows on screen, newest window first.
 */
public final class SdkTestHost {

    public static Activity start() throws Exception {
        // The SDK's activity tracking is static and outlives a Robolectric test: start it over on
        // this test's application, as the SDK's first init would.
        Application app = RuntimeEnvironment.getApplication();
        for (String name : new String[]{"initialized", "activities"}) {
            Field field = ActivityUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("initialized") ? false : null);
        }
        GlobalApplicationUtils.init(app);
        ActivityUtils.init(app);
        // Granted up front, so init's permission step doesn't wait for the system dialog.
        shadowOf(app).grantPermissions(app.getResources().getStringArray(R.array.lg_permission_request));
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        boolean initNow = !VGameCore.isSdkInitSuccess();
        if (initNow) {
            VGameCore.init(activity, new LGSdkInitCallback() {
                @Override
                public void onInitSuccess(String deviceId, String installId, String ssId, String uuid) {
                }

                @Override
                public void onInitFailed(int code, String message) {
                }
            });
        }
        waitFor(() -> {
            click("lg_privacy_policy_agree");
            return VGameCore.isSdkInitSuccess();
        });
        if (initNow) {
            // Init then starts the device anti-addiction check: let it reach its countdown or
            // its real-name window before the test goes on.
            waitFor(() -> AntiAddictionConfig.Device.info().serverTime != 0 || view("lg_rl_name_et") != null);
        }
        return activity;
    }

    /** Runs the main looper (10 ms of its clock at a time) until done, for up to 20 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.game.toponad");
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0 && id != 0; i--) {
            View found = windows.get(i).findViewById(id);
            if (found != null && found.isShown()) {
                return (T) found;
            }
        }
        return null;
    }

    public static void click(String idName) {
        View view = view(idName);
        if (view != null) {
            view.performClick();
        }
    }
}
