package com.bytedance.sdk.adtnc.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.tnc.VTncUtils;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A config refresh reaches the config servers by host name over TLS (the stand-in server,
 * stubs/server) and the config they return is stored and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class TNCConfigRefreshTest {

    @Test
    public void aRefreshOnReturnToTheForegroundStoresTheConfigServersAnswer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The SDK's network client starts TNC as it is made, before the first activity starts.
        CoreNetClient.init(app, "tnc-refresh");
        String url = "https://sdk-host.example/game_sdk/light_game/config";
        // Before any refresh the URL passes through unchanged.
        assertEquals(url, VTncUtils.filterUrl("tnc-refresh", url));

        // The app goes to the background and comes back: the timer strategy forces a refresh.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().start();
        // Polls at most 3000 times, 10ms apart (about 30s plus looper work), until the host is
        // replaced.
        for (int i = 0; i < 3000 && url.equals(VTncUtils.filterUrl("tnc-refresh", url)); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("https://sandbox.sdk-host.example/game_sdk/light_game/config", VTncUtils.filterUrl("tnc-refresh", url));

        // A new manager with the same aid reads back what the refresh stored, showing it was saved
        // and not only held in memory.
        TNCConfigManager stored = new TNCConfigManager(new ITNCDepend() {
            public int versionCode() {
                return 0;
            }

            public boolean isSdk() {
                return true;
            }

            public String aid() {
                return "tnc-refresh";
            }

            public Context getContext() {
                return app;
            }

            // It has no servers to ask, so it can only load what is stored.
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
