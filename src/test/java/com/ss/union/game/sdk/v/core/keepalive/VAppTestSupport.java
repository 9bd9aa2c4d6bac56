/*
 * Fakes the V app as another installed app, using Robolectric shadows of the sandbox application
 * and its package manager. It can bind a service component to a binder, refuse that bind, or
 * register an activity for an intent action. reset must come first in each test, because it clears
 * state kept in static fields and initialises GlobalApplicationUtils.
 */
package com.ss.union.game.sdk.v.core.keepalive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;

/**
 * The V app as another installed app would provide it: its keep-alive service and activity.
 */
public class VAppTestSupport {
    public static final String PACKAGE = "com.playgame.havefun";
    public static final String KEEPALIVE_ACTION = "com.sample.server.action.KEEPALIVE_ACTIVITY";
    /**
     * The keep-alive service component that helpers bind to or declare unbindable.
     */
    public static final ComponentName SERVICE = new ComponentName(PACKAGE, "com.bd.ad.mira.keepalive.KeepAliveService");

    /** Forgets the link and the V package that static state kept from an earlier test. */
    public static Application reset() throws Exception {
        // Nulls the KeepAliveManager singleton by reflection so the next use builds a fresh one.
        Field instance = KeepAliveManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field pkg = VPackageUtils.class.getDeclaredField("mmyPkg");
        pkg.setAccessible(true);
        // The V package is set to PACKAGE rather than cleared, so lookups start from this app.
        pkg.set(null, PACKAGE);
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Binding SERVICE now connects to this binder. It is returned in case a test needs the same
     * object.
     */
    public static Binder provideService() {
        Binder binder = new Binder();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(SERVICE, binder);
        return binder;
    }

    public static void failBind() {
        // Any bind to SERVICE now fails.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(SERVICE);
    }

    /** An activity of packageName answering action in the default category. */
    public static void provideActivity(String packageName, String action) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The component name is derived from the package as "<package>.VActivity".
        // addActivityIfNotPresent keeps repeated calls from adding it twice.
        ComponentName activity = new ComponentName(packageName, packageName + ".VActivity");
        packageManager.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(activity, filter);
    }
}
