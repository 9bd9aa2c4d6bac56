/*
 * Writes TNC config JSON into MultiProcessSharedProvider under "tnc_config_" plus a client name,
 * then initialises the client or VTncUtils under that name. The first test checks that requests
 * follow host_replace_map for three failed tries and then go to the original host. The second
 * hands VTncUtils a response carrying a Tnc-Cmd header and polls filterUrl while running the main
 * looper until the URL it returns changes.
 */
package com.ss.union.game.sdk.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bytedance.sdk.adtnc.provider.MultiProcessSharedProvider;
import com.bytedance.sdk.adtnc.sdk.bean.TNCRequest;
import com.bytedance.sdk.adtnc.sdk.bean.TNCResponse;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.net.tnc.VTncUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Host replacement (TNC), its config refresh and the cross-process prefs provider.
 */
@RunWith(RobolectricTestRunner.class)
public class TncDnsTest {
    private final MockWebServer server = new MockWebServer();
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    @Test
    public void replacesTheHostUntilThreeErrorsThenUsesTheOriginal() throws Exception {
        String config = "{\"probe_enable\":0,\"local_enable\":0,\"host_replace_map\":{\"localhost\":\"127.0.0.2\"}}";
        // The key's suffix matches the name given to init below, and the config is written before
        // init so the client starts with it.
        MultiProcessSharedProvider.edit(app).putString("tnc_config_tnc-test", config).apply();
        // Reading the value back checks that the provider keeps what was written.
        assertEquals(config, MultiProcessSharedProvider.getMultiprocessShared(app).getString("tnc_config_tnc-test", ""));
        server.start();
        server.enqueue(new MockResponse().setBody("original"));
        CoreNetClient.init(app, "tnc-test");
        String url = "http://localhost:" + server.getPort() + "/tnc";

        for (int i = 0; i < 3; i++) {
            CoreNetResponse<String, ?> replaced = CoreNetClient.get(url).string();
            assertTrue(replaced.error instanceof ConnectException);
            assertTrue(replaced.error.getMessage().contains("127.0.0.2"));
        }
        // The fourth call goes to the original host and gets the one queued body, with the Host
        // header still showing localhost and the port.
        assertEquals("original", CoreNetClient.get(url).string().data);
        assertEquals("localhost:" + server.getPort(), server.takeRequest().getHeader("Host"));
    }

    @Test
    public void aResponseCarryingTheRefreshCommandForcesARefresh() throws Exception {
        // Only local_enable is set, and no replace map is given for this name.
        MultiProcessSharedProvider.edit(app).putString("tnc_config_refresh-test", "{\"local_enable\":0}").apply();
        VTncUtils.init(app, "refresh-test");
        String url = "https://sdk-host.example/x";
        // The Tnc-Cmd header value is passed as it stands, on a 200 response for the request.
        VTncUtils.onResponse("refresh-test", new TNCRequest(url, "127.0.0.1"),
                new TNCResponse(200, Collections.singletonMap("Tnc-Cmd", "10000@19700101001")));
        // Polls up to 1000 rounds of 10 ms while running the main looper, and stops as soon as
        // filterUrl no longer returns the URL unchanged.
        for (int i = 0; i < 1000 && url.equals(VTncUtils.filterUrl("refresh-test", url)); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // After the refresh, filterUrl sends the host to its sandbox subdomain and keeps the path.
        assertEquals("https://sandbox.sdk-host.example/x", VTncUtils.filterUrl("refresh-test", url));
    }
}
