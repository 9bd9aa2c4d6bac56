/*
 * Drives the SDK start-up through the sample MainActivity under Robolectric. Before each test,
 * newProcess resets the static init flags, caches and crash monitors by reflection. Each test then
 * builds MainActivity and uses waitFor to poll the main looper and the wall clock for a view shown
 * in any window, or for VGameCore.isSdkInitSuccess. Privacy consent in the "lg_init_config"
 * preferences and the granted phone-state permission decide whether the privacy dialog or the
 * permission request appears. Permission requests are answered by building the library's delegate
 * activity from the started intent and passing it a result. Crash-report checks read the monitors
 * list of MonitorCrash.
 */
package com.ss.union.game.sdk.vgame.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.apm.insight.MonitorCrash;
import com.bytedance.applog.AppLog;
import com.bytedance.sdk.permission.dynamic_permission.ui.DynamicPermissionDelegateActivity;
import com.game.toponad.MainActivity;
import com.game.toponad.R;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.LocalConfigManager;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitManager;
import com.ss.union.game.sdk.core.base.init2.GameSdkCoreInit;
import com.ss.union.game.sdk.core.crash.CrashMonitor;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The SDK's init and what it starts, each from the app's start (MainActivity calls VGameCore.init)
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class VGameCoreTest {

    private Application app;
    private ActivityController<MainActivity> main;

    /**
     * Init runs once per process, and Robolectric keeps loaded classes between tests: each test
     * starts from a process that has not initialised yet.
     */
    @Before
    public void newProcess() {
        app = RuntimeEnvironment.getApplication();
        if (main != null) {
            // Tears down the running MainActivity before a second start in the same test, so two
            // main activities do not overlap.
            main.pause().stop().destroy();
        }
        GlobalApplicationUtils.init(app);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SPUtils.class, "CACHE")).clear();
        // Each reset names a private static field. A renamed field makes ReflectionHelpers throw
        // here, before any test body runs.
        ReflectionHelpers.setStaticField(SdkInitManager.class, "initSuccess", false);
        ReflectionHelpers.setStaticField(SdkInitManager.class, "running", false);
        ReflectionHelpers.setStaticField(GameSdkCoreInit.class, "initialized", false);
        ReflectionHelpers.setStaticField(AppIdManager.class, "appIdEntity", null);
        ReflectionHelpers.setStaticField(ActivityUtils.class, "initialized", false);
        ReflectionHelpers.setStaticField(CrashMonitor.class, "initialized", false);
        ReflectionHelpers.setStaticField(CrashMonitor.class, "appMonitor", null);
        ReflectionHelpers.setStaticField(CrashMonitor.class, "sdkMonitor", null);
        // Clearing the monitors makes the count of 2 in the APM test cover only the monitors made
        // in that test.
        MonitorCrash.monitors.clear();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs up to 500 rounds. Each round advances the looper clock by 20 ms, checks the
        // condition, then sleeps 20 ms so background threads can progress. That gives about 10
        // seconds of looper time and 10 seconds of real time before the AssertionError.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The first shown view with this id in any window on the screen. */
    private static View shown(int id) {
        // Searches every window root, so views in dialogs and other windows are found as well as
        // those in the activity. isShown also requires the view and all its ancestors to be
        // visible.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View view = window.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private static Callable<Boolean> isShown(int id) {
        return () -> shown(id) != null;
    }

    private static Callable<Boolean> initSucceeded() {
        // A method reference, so the success flag is read afresh on every poll.
        return VGameCore::isSdkInitSuccess;
    }

    private Activity start() {
        // setup runs the activity through create, start and resume, so MainActivity's start-up
        // code has run when this returns.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    private void agreedAndGranted() {
        // Stored consent skips the privacy dialog, and the granted permission skips the start-up
        // request, so init can run straight through.
        SPUtils.getInstance("lg_init_config").put("key_is_agree_privacy_policy", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private static String result(Activity activity) {
        // MainActivity writes the init outcome into this view. Tests look for the device id on
        // success and for the code on failure.
        return ((TextView) activity.findViewById(R.id.main_init_result)).getText().toString();
    }

    @Test
    public void afterPrivacyConsentTheIdsReachTheCallbackAndALaterCallbackIsAnsweredAtOnce() throws Exception {
        // The permission is granted but consent is not stored, so the privacy dialog appears first
        // and init must not have succeeded yet.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity activity = start();
        waitFor(isShown(R.id.lg_privacy_policy_agree));
        assertFalse(VGameCore.isSdkInitSuccess());

        shown(R.id.lg_privacy_policy_agree).performClick();
        waitFor(initSucceeded());
        assertTrue(SPUtils.getInstance("lg_init_config").getBoolean("key_is_agree_privacy_policy", false));
        assertFalse(AppLog.getDid().isEmpty());
        // The assertion message is the whole result text, so a failure shows what MainActivity
        // wrote.
        assertTrue(result(activity), result(activity).contains(AppLog.getDid()));

        final List<String> later = new ArrayList<>();
        // A second init after success must answer with the same device id.
        VGameCore.init(activity, new LGSdkInitCallback() {
            @Override
            public void onInitSuccess(String deviceId, String installId, String ssId, String uuid) {
                later.add(deviceId);
            }

            @Override
            public void onInitFailed(int code, String message) {
                later.add("failed " + code);
            }
        });
        // Only one idle, without waitFor, so this call must be answered by main-looper work alone,
        // without waiting on background threads.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppLog.getDid(), later.get(0));
    }

    @Test
    public void disagreeingWarnsOnceThenEndsTheProcess() throws Exception {
        final Activity activity = start();
        waitFor(isShown(R.id.lg_privacy_policy_deny));
        shown(R.id.lg_privacy_policy_deny).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first deny only shows the warning toast and leaves the activity running.
        assertEquals(ResourceUtils.getString("lg_privacy_policy_waring_toast"), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        final List<Integer> exits = new ArrayList<>();
        // Allows every permission check but turns System.exit into a recorded status plus a
        // SecurityException, so the test JVM survives. The finally block removes the manager so
        // later tests run without it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit");
            }
        });
        try {
            // The second deny must finish the activity and request exit with status 0, while init
            // has still not succeeded.
            shown(R.id.lg_privacy_policy_deny).performClick();
            waitFor(() -> !exits.isEmpty());
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(activity.isFinishing());
        assertEquals(0, (int) exits.get(0));
        assertFalse(VGameCore.isSdkInitSuccess());
    }

    /** Answers the system request that the permission library's delegate activity makes. */
    private void answerPermissionRequest(boolean grant) throws Exception {
        // Waits until any activity start is queued on the application, then takes that intent and
        // builds the permission library's delegate activity from it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity delegate = Robolectric.buildActivity(DynamicPermissionDelegateActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        String[] asked = shadowOf(delegate).getLastRequestedPermission().requestedPermissions;
        if (grant) {
            shadowOf(app).grantPermissions(asked);
        } else {
            // A denial with the rationale flag set for the first permission reads as an ordinary
            // denial that can be asked again.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], true);
        }
        // Every asked permission gets the same result.
        int[] results = new int[asked.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Robolectric does not deliver permission results, so the delegate's callback is called
        // directly with the request code it used.
        delegate.onRequestPermissionsResult(shadowOf(delegate).getLastRequestedPermission().requestCode, asked, results);
    }

    @Test
    public void theStartUpPermissionIsAskedAndInitGoesOnWhenItIsGranted() throws Exception {
        SPUtils.getInstance("lg_init_config").put("key_is_agree_privacy_policy", true);
        start();
        answerPermissionRequest(true);
        waitFor(initSucceeded());
        // After a grant, init goes on and the denial dialog must not be shown.
        assertNull(shown(R.id.lg_request_permission_deny));
    }

    @Test
    public void aDeniedPermissionIsOfferedAgainThenNotAskedForWithin48Hours() throws Exception {
        SPUtils.getInstance("lg_init_config").put("key_is_agree_privacy_policy", true);
        start();
        answerPermissionRequest(false);
        // After a denial the warning dialog offers the permission again with its first warning
        // text. Pressing deny there still lets init go on.
        waitFor(isShown(R.id.lg_request_permission_deny));
        assertEquals(ResourceUtils.getString("lg_request_permission_waring1"),
                ((TextView) shown(R.id.lg_request_permission_waring)).getText().toString());
        shown(R.id.lg_request_permission_deny).performClick();
        waitFor(initSucceeded());

        // Clears queued starts, so the check after the restart sees only starts made by the second
        // process.
        shadowOf(app).clearNextStartedActivities();
        newProcess();
        start();
        waitFor(initSucceeded());
        // Within 48 hours of the denial, no permission activity may be started and init still
        // succeeds.
        assertNull(shadowOf(app).getNextStartedActivity());

        String key = Manifest.permission.READ_PHONE_STATE + "_time";
        // The denial time is stored under the permission name plus "_time". Setting it 49 × 3600 ×
        // 1000 = 176,400,000 ms in the past moves it beyond 48 hours, so the next start asks
        // again.
        SPUtils.getInstance("lg_init_config").put(key, System.currentTimeMillis() - 49 * 3600 * 1000L);
        newProcess();
        start();
        answerPermissionRequest(true);
        waitFor(initSucceeded());
    }

    @Test
    public void initWithoutAnAppIdFailsWithTheParamsCode() throws Exception {
        // Removes the app id from the manifest metadata that Robolectric keeps for the package,
        // before MainActivity starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("lg_app_id");
        Activity activity = start();
        shadowOf(Looper.getMainLooper()).idle();
        // The failure must be written as -203 after a single idle, with no waiting.
        assertTrue(result(activity), result(activity).contains("-203"));
        assertFalse(VGameCore.isSdkInitSuccess());
    }

    @Test
    public void apmTagsAreKeptUntilInitAndExceptionsAreReportedAfterIt() throws Exception {
        agreedAndGranted();
        // The tag is set and a report is made before init. The tag must reach both monitors later,
        // while this first report is dropped.
        VGameCore.addApmTags("level", "3");
        VGameCore.reportException("lua", "dropped before init");
        start();
        waitFor(initSucceeded());
        VGameCore.reportException("lua", "nil value at com.ss.union.game.sdk.Script");

        // Init makes two monitors, and each must hold only the report made after init, in the form
        // name/type: message.
        assertEquals(2, MonitorCrash.monitors.size());
        for (MonitorCrash monitor : MonitorCrash.monitors) {
            assertEquals("3", monitor.tags.get("level"));
            assertEquals(Arrays.asList("customCrash/lua: nil value at com.ss.union.game.sdk.Script"), monitor.reports);
        }
        // A report outside the SDK's package goes to the app's monitor only.
        VGameCore.reportException("lua", "nil value at com.game.toponad.Script");
        // After the report from outside the SDK's package, the first monitor holds 2 reports and
        // the second still holds 1.
        assertEquals(2, MonitorCrash.monitors.get(0).reports.size());
        assertEquals(1, MonitorCrash.monitors.get(1).reports.size());
    }

    @Test
    public void triggerCrashCrashesOnlyWhenTheHostAllowsIt() {
        // With the static flag false, triggerCrash and the following idle must throw nothing.
        VGameCore.triggerCrash();
        shadowOf(Looper.getMainLooper()).idle();

        LocalConfigManager.canTriggerCrash = true;
        try {
            VGameCore.triggerCrash();
            // With the flag true, the NullPointerException comes from work posted to the main
            // looper, so it surfaces when the looper is idled.
            assertThrows(NullPointerException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        } finally {
            // The flag is static, so it is reset even if the assertion fails, keeping later tests
            // from crashing.
            LocalConfigManager.canTriggerCrash = false;
        }
    }
}
