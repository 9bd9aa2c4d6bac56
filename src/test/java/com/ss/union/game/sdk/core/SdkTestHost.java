package com.ss.union.game.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * For the real-name and anti-addiction tests: the host activity with the SDK initialised (see
 * CoreTestEnv). For every test host and the start command: views found in any window on screen,
 * newest window first.
 */
public final class SdkTestHost {

    /**
     * Sets the SDK up against this test's application, shows a plain host and runs init, in that
     * order.
     */
    public static Activity start() {
        // The SDK's activity tracking is static and outlives a Robolectric test: point it at
        // this test's application.
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplicationUtils.init(app);
        ReflectionHelpers.setStaticField(ActivityUtils.class, "initialized", false);
        ActivityUtils.init(app);
        // A plain host: MainActivity would start an init of its own.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreTestEnv.initSdk();
        return activity;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(String idName) {
        // An id of 0 means the name is unknown. The loop then does not run and null is returned.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.game.toponad");
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // Windows are walked from the last added, so the newest window wins. Views not shown are
        // skipped, so a closed window's view is not returned.
        for (int i = windows.size() - 1; i >= 0 && id != 0; i--) {
            View found = windows.get(i).findViewById(id);
            if (found != null && found.isShown()) {
                return (T) found;
            }
        }
        return null;
    }

    /**
     * Throws a NullPointerException when no shown view has that id.
     */
    public static void click(String idName) {
        view(idName).performClick();
    }
}
