package com.ss.union.game.sdk.common.dialog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Starts the SDK's context and activity tracking over a fresh top activity, and drives the dialog
 * that pages are shown in.
 */
public class DialogTestSupport {

    /**
     * Reflection resets "initialized" to false and "activities" to null, so init runs again for
     * this test's application.
     */
    public static ActivityController<Activity> startTopActivity() throws Exception {
        // ActivityUtils keeps static state across Robolectric tests; start it uninitialised.
        for (String name : new String[]{"initialized", "activities"}) {
            Field field = ActivityUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("initialized") ? false : null);
        }
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        // Order matters: the application is set before ActivityUtils.init, and both run before the
        // activity is built, so it is tracked as the top activity.
        ActivityUtils.init(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(Activity.class).setup();
    }

    /** Runs the main looper, with time for the 400 ms page animations. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static void pressBack(Dialog dialog) {
        // Sends the down and the up events of a real key press, then idles so a page pop and its
        // animation finish.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** A page with a layout of its own; it can swallow the back key. */
    public static class Page extends BaseFragment {
        public boolean swallowBack;
        public int inits;

        @Override
        protected String getLayoutName() {
            // Reuses an existing layout; MainDialogTest looks up "lg_tv_retry" in it.
            return "lg_common_no_network";
        }

        @Override
        protected boolean initArgument(Bundle bundle) {
            return true;
        }

        @Override
        protected void initView() {
            // Counted, so tests can check the view is built exactly once per show.
            inits++;
        }

        @Override
        protected void initListener() {
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void loadData() {
        }

        @Override
        protected boolean onBackPressed() {
            // true claims the key, so the dialog neither pops the page nor closes.
            return swallowBack;
        }
    }
}
