/*
 * Tests KeepAliveHelper's link to the V app's keep-alive service, faked through VAppTestSupport.
 * Binding starts and binds the service, and a disconnect relaunches the app's keep-alive activity.
 * When the service cannot be bound, tryBind falls back to launching that activity. VPackageUtils
 * must find installed V packages and tell 64-bit APKs by their lib entries. setUp clears the
 * static link and package state left by earlier tests.
 */
package com.ss.union.game.sdk.v.core.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = VAppTestSupport.reset();
    }

    @Test
    public void bindsTheKeepAliveServiceAndRelaunchesTheVAppOnDisconnect() {
        VAppTestSupport.provideService();
        VAppTestSupport.provideActivity(VAppTestSupport.PACKAGE, VAppTestSupport.KEEPALIVE_ACTION);
        KeepAliveHelper helper = KeepAliveHelper.newInstance();

        // The bind reports success. Idling the main looper then delivers the connection, so the
        // binder reads as alive.
        assertTrue(helper.tryBindService(app));
        shadowOf(Looper.getMainLooper()).idle();
        // Besides binding, the helper also starts the service.
        assertEquals(VAppTestSupport.SERVICE, shadowOf(app).getNextStartedService().getComponent());
        assertTrue(helper.isBinderAlive(app));

        // The disconnect is simulated on the first bound connection. The helper then reports the
        // binder dead and starts the keep-alive activity in PACKAGE.
        shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(VAppTestSupport.SERVICE);
        assertFalse(helper.isBinderAlive(app));
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(VAppTestSupport.KEEPALIVE_ACTION, relaunch.getAction());
        assertEquals(VAppTestSupport.PACKAGE, relaunch.getPackage());
    }

    @Test
    public void tryBindLaunchesTheVAppWhenTheServiceCannotBeBound() {
        VAppTestSupport.failBind();
        KeepAliveHelper helper = KeepAliveHelper.newInstance();
        // With the bind refused and no activity answering the action, tryBind fails.
        assertFalse(helper.tryBind(app));

        VAppTestSupport.provideActivity(VAppTestSupport.PACKAGE, VAppTestSupport.KEEPALIVE_ACTION);
        // Once the activity exists, tryBindService still fails but tryBind succeeds by launching
        // the activity.
        assertFalse(helper.tryBindService(app));
        assertTrue(helper.tryBind(app));
        assertEquals(VAppTestSupport.KEEPALIVE_ACTION, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void findsTheVPackagesAndReadsAnApksAbi() throws Exception {
        // Another package answering the "momoyu.intent.ad.MmyAdActivity" action is the only one
        // listed.
        VAppTestSupport.provideActivity("com.v.second", "momoyu.intent.ad.MmyAdActivity");
        assertEquals(Arrays.asList("com.v.second"), VPackageUtils.getAllMmyPkg(app));
        // The first link to the V app picks its installed package.
        KeepAliveHelper.newInstance().tryBindService(app);
        assertEquals("com.v.second", VPackageUtils.getMmyPkg());
        assertTrue(VPackageUtils.isInstallVApp());

        // An entry under lib/arm64-v8a makes the APK 64-bit. One under lib/armeabi-v7a alone does
        // not.
        assertTrue(VPackageUtils.is64Abi(apk("lib/arm64-v8a/libgame.so")));
        assertFalse(VPackageUtils.is64Abi(apk("lib/armeabi-v7a/libgame.so")));
    }

    /**
     * Writes a temporary zip with an empty classes.dex and one empty entry at the given path. The
     * file is deleted when the JVM exits.
     */
    private static File apk(String entry) throws Exception {
        File file = File.createTempFile("vapp", ".apk");
        file.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.putNextEntry(new ZipEntry(entry));
        }
        return file;
    }
}
