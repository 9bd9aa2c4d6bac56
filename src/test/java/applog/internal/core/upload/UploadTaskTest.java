/*
 * Runs UploadTask on the test thread against a local JDK HTTP server. It checks what the server
 * received and which UploadCallback method was called. The server logs each request as its method,
 * path, Content-Type, X-APIKEY header and body. It answers 200 on /ok and 500 on any other path.
 */
package applog.internal.core.upload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadTaskTest {
    private final List<String> received = new ArrayList<>();
    private final List<String> results = new ArrayList<>();
    /**
     * Stores callback outcomes as strings in call order, so one list comparison checks both the
     * order and the codes.
     */
    private final UploadCallback callback = new UploadCallback() {
        @Override
        public void onSuccess() {
            results.add("success");
        }

        @Override
        public void onFailure(int code) {
            results.add("failure " + code);
        }
    };
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                // The body is read in full before the reply so it can be logged. transferTo needs
                // Java 9 or later.
                in.transferTo(body);
            }
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + exchange.getRequestHeaders().getFirst("X-APIKEY") + " " + body);
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 500, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void upload(String path) {
        new UploadTask(base + path, "key-1", "{\"a\":1}", callback, context).run();
        // Idles the main looper so that callbacks posted there arrive before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postsThePayloadAndReportsSuccessOrFailure() {
        upload("/ok");
        upload("/broken");
        assertEquals(List.of("POST /ok application/json key-1 {\"a\":1}",
                "POST /broken application/json key-1 {\"a\":1}"), received);
        // A 500 reply is reported as failure code 1, not as the HTTP status.
        assertEquals(List.of("success", "failure 1"), results);
    }

    @Test
    public void reportsOfflineWithoutSending() {
        // With no active network, the task reports code 0 and the server receives nothing.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        upload("/ok");
        assertEquals(List.of(), received);
        assertEquals(List.of("failure 0"), results);
    }
}
