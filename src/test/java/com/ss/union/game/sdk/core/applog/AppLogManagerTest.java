/*
 * Checks AppLogManager, started in the same order as SdkInitializer.initSdk. Listeners registered
 * after init receive did and iid, oaid and AB config. A listener that unregisters itself during
 * AB-config dispatch does not keep later listeners from being called. A null oaid from the library
 * still reaches listeners as a non-empty value.
 */
package com.ss.union.game.sdk.core.applog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLogManagerTest {

    @Test
    public void deliversIdsOaidAndAbConfigToListeners() {
        // Slots: 0 did, 1 iid, 2 oaid, 3 AB config.
        final String[] got = new String[4];
        AppLogManager manager = AppLogManager.getInstance();
        // In the order of SdkInitializer.initSdk: start the library, then listen.
        manager.init(RuntimeEnvironment.getApplication(), "10001", "test", true);
        manager.registerIdUpdateListener((did, iid) -> {
            got[0] = did;
            got[1] = iid;
        });
        manager.registerOaidListener(oaid -> got[2] = oaid);
        manager.registerAbConfigGetListener(new AppLogAbConfigGetListener() {
            @Override
            public void onRemoteAbConfigGet(boolean success, String config) {
                // A listener may leave inside its own callback.
                manager.unRegisterAbConfigGetListener(this);
            }
        });
        manager.registerAbConfigGetListener((success, config) -> got[3] = config);
        // The library may report a null oaid.
        manager.new AppLogOaidObserver().onOaidLoaded(null);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(TextUtils.isEmpty(manager.getDid()));
        assertFalse(TextUtils.isEmpty(manager.getIid()));
        assertEquals(manager.getDid(), got[0]);
        assertEquals(manager.getIid(), got[1]);
        assertFalse(TextUtils.isEmpty(got[2]));
        // The AB config listener registered second still gets "{}" after the first one removed
        // itself.
        assertEquals("{}", got[3]);
    }
}
