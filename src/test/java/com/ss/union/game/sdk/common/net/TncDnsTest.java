package com.ss.union.game.sdk.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.bytedance.sdk.adtnc.AdTNCSdk;
import com.bytedance.sdk.adtnc.provider.MultiProcessSharedProvider;
import com.bytedance.sdk.adtnc.sdk.bean.TNCRequest;
import com.bytedance.sdk.adtnc.sdk.bean.TNCResponse;
import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;
import com.ss.union.game.sdk.common.net.dns.Ok3HttpDNS;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * J12: host replacement (TNC), its config refresh, HTTP DNS and the cross-process prefs provider.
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
        MultiProcessSharedProvider.edit(app).putString("tnc_config_tnc-test", config).apply();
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
        assertEquals("original", CoreNetClient.get(url).string().data);
        assertEquals("localhost:" + server.getPort(), server.takeRequest().getHeader("Host"));
    }

    @Test
    public void aForcedRefreshParsesAndStoresTheServersConfig() throws Exception {
        SSLContext tls = selfSignedLocalhost();
        server.useHttps(tls.getSocketFactory(), false);
        server.enqueue(new MockResponse().setBody("{\"message\":\"success\",\"data\":{\"tnc_config\":"
                + "{\"host_replace_map\":{\"a.example\":\"b.example\"}}}}"));
        server.start();
        SSLSocketFactory platform = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        try {
            MultiProcessSharedProvider.edit(app).putString("tnc_config_refresh-test", "{\"local_enable\":0}").apply();
            AdTNCSdk.getInstance().init(new ITNCDepend() {
                public int versionCode() {
                    return 1;
                }

                public boolean isSdk() {
                    return true;
                }

                public String aid() {
                    return "refresh-test";
                }

                public Context getContext() {
                    return app;
                }

                public String[] getConfigServers() {
                    return new String[]{"localhost:" + server.getPort()};
                }
            });
            // A response carrying the refresh command forces a refresh.
            AdTNCSdk.getInstance().onResponse("refresh-test", new TNCRequest("https://a.example/x", "127.0.0.1"),
                    new TNCResponse(200, Collections.singletonMap("Tnc-Cmd", "10000@19700101001")));
            String url = "https://a.example/x";
            for (int i = 0; i < 1000 && url.equals(AdTNCSdk.getInstance().filterUrl("refresh-test", url)); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertEquals("https://b.example/x", AdTNCSdk.getInstance().filterUrl("refresh-test", url));
            RecordedRequest request = server.takeRequest();
            assertEquals("/get_domains/v4/", request.getRequestUrl().encodedPath());
            assertEquals("refresh-test", request.getRequestUrl().queryParameter("sdk_app_id"));
            assertTrue(MultiProcessSharedProvider.getMultiprocessShared(app)
                    .getString("tnc_config_refresh-test", "").contains("b.example"));
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(platform);
        }
    }

    @Test
    public void dnsResolvesThroughTheSystemResolverAndFailsForUnknownHosts() throws Exception {
        assertFalse(new Ok3HttpDNS("dns-test").lookup("localhost").isEmpty());
        try {
            new Ok3HttpDNS("dns-test").lookup("no-such-host.invalid");
            fail();
        } catch (UnknownHostException expected) {
        }
    }

    /**
     * A TLS context whose key and only trusted certificate are a new self-signed one for localhost.
     */
    private static SSLContext selfSignedLocalhost() throws Exception {
        File store = new File(Files.createTempDirectory("tls").toFile(), "localhost.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "localhost", "-keyalg", "EC", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "password").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, "password".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "password".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }
}
