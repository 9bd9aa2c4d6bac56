package com.game.toponad;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.ss.union.game.sdk.core.CoreTestEnv;
import com.ss.union.game.sdk.core.SdkTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: launches the app's start activity under Robolectric, lets the main
 * thread run while the SDK's init asks the stand-in server, and prints the text of every window on
 * the screen: the privacy dialog, then (after agreeing for the user) the init result. Not part of
 * the test suite (its name doesn't match surefire's test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The start-up permission (lg_permission_request) counts as granted before.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.lg_permission_request));
        final TextView result = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.main_init_result);
        // Either the privacy dialog shows, or init has already written its result without asking.
        waitFor(() -> SdkTestHost.view("lg_privacy_policy_agree") != null || result.length() > 0);
        printWindows();
        View agree = SdkTestHost.view("lg_privacy_policy_agree");
        // No agree button means the dialog never showed; the second wait and print are skipped.
        if (agree != null) {
            System.out.println("== the user agrees");
            agree.performClick();
            // Init then starts the device anti-addiction check: let it open its real-name window.
            waitFor(() -> result.length() > 0 && CoreTestEnv.antiAddictionCheckSettled());
            printWindows();
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20ms real time plus 20ms looper time, about 10s, then it returns
        // without failing.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // idleFor moves the looper clock, so delayed posts run as well as ready ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void printWindows() {
        // Every window, dialogs included, not only the activity's.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            System.out.println("== window " + window.getClass().getSimpleName());
            print(window);
        }
    }

    private static void print(View view) {
        // Hidden views and all their children print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
