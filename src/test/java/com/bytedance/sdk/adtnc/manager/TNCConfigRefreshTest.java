package com.bytedance.sdk.adtnc.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;
import com.ss.union.game.sdk.common.net.tnc.VTncUtils;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * J12: a config refresh reaches the config servers by host name over TLS (the stand-in server,
 * stubs/server) and the config they return is stored and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class TNCConfigRefreshTest {

    @Test
    public void aRefreshOnReturnToTheForegroundStoresTheConfigServersAnswer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        VTncUtils.init(app, "j12");
        String url = "https://sdk-host.example/game_sdk/light_game/config";
        assertEquals(url, VTncUtils.filterUrl("j12", url));

        // The app goes to the background and comes back: the timer strategy forces a refresh.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().start();
        for (int i = 0; i < 3000 && url.equals(VTncUtils.filterUrl("j12", url)); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("https://sandbox.sdk-host.example/game_sdk/light_game/config", VTncUtils.filterUrl("j12", url));

        TNCConfigManager stored = new TNCConfigManager(new ITNCDepend() {
            public int versionCode() {
                return 0;
            }

            public boolean isSdk() {
                return true;
            }

            public String aid() {
                return "j12";
            }

            public Context getContext() {
                return app;
            }

            public String[] getConfigServers() {
                return new String[0];
            }
        });
        stored.loadConfig();
        assertEquals(Collections.singletonMap("sdk-host.example", "sandbox.sdk-host.example"),
                stored.getConfig().hostReplaceMap);
        assertTrue(stored.getConfig().probeEnable);
    }
}
