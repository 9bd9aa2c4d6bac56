/*
 * Each test starts a MockWebServer and initialises CoreNetClient under a name, then builds
 * requests with get, post, download, head or trace on URLs pointing at that server. Asynchronous
 * calls (api, string or download with a callback) deliver through a Result into an
 * AtomicReference, which await polls while draining the main looper. Calls such as json(),
 * string() and response() return their response directly. Each server.takeRequest() hands back the
 * next recorded request in arrival order, which the tests pair with the order in which they sent
 * requests.
 */
package com.ss.union.game.sdk.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestDownload;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Requests through CoreNetClient, as the SDK makes them, against a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreNetClientTest {
    /**
     * One server per test instance; JUnit makes a new instance for each test, and tearDown shuts
     * that server down.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws IOException {
        server.start();
        // init runs before each test, so every request below uses the client set up for the
        // "net-test" name.
        CoreNetClient.init(RuntimeEnvironment.getApplication(), "net-test");
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    private String url(String path) {
        return "http://localhost:" + server.getPort() + path;
    }

    /**
     * Runs the main looper, where callbacks arrive, until the callback saw its end.
     */
    static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // Polls up to 1000 rounds of 10 ms sleep, about 10 s, before failing. The sleep gives the
        // network thread time while each round runs the main looper.
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull("no result", result.get());
        return result.get();
    }

    /**
     * Keeps the last success or error response, once onNetEnd came.
     */
    static class Result<T, R extends ICoreNetRequest> extends ICoreNetCallback<T, R> {
        /**
         * Filled only in onNetEnd, so await waits for the end callback rather than for a success
         * or error alone.
         */
        final AtomicReference<CoreNetResponse<T, R>> end = new AtomicReference<>();
        CoreNetResponse<T, R> response;
        /**
         * success tells which callback filled response, since both share one field.
         */
        boolean success;

        @Override
        public void onNetSuccess(R request, CoreNetResponse<T, R> response) {
            this.response = response;
            success = true;
        }

        @Override
        public void onNetError(R request, CoreNetResponse<T, R> response) {
            this.response = response;
        }

        @Override
        public void onNetEnd(R request) {
            end.set(response);
        }
    }

    @Test
    public void getApiSendsCommonParamsAndHeadersAndChecksTheEnvelope() throws Exception {
        // The common header and param set on the client are expected on the next request, which
        // the asserts below check.
        CoreNetClient.commonHeader("X-Common", "h");
        CoreNetClient.commonParam("app_id", "42");
        server.enqueue(new MockResponse().setBody("{\"message\":\"success\",\"server_timestamp\":1700000000}"));
        // The second envelope carries message "error" plus error_code, error_msg and logid in
        // data; these must come back as code(), message() and serverErrorLogId.
        server.enqueue(new MockResponse().setBody("{\"message\":\"error\",\"data\":{\"error_code\":40001,\"error_msg\":\"bad token\",\"logid\":\"L1\"}}"));

        Result<JSONObject, ACoreRequestGet> ok = new Result<>();
        CoreNetClient.get(url("/ok")).api(ok);
        assertTrue(await(ok.end).isSuccess());
        assertTrue(ok.success);
        assertEquals(1700000000L, ok.response.serverTimestampS);
        RecordedRequest request = server.takeRequest();
        assertEquals("h", request.getHeader("X-Common"));
        assertEquals("42", request.getRequestUrl().queryParameter("app_id"));
        // The client adds ac and timestamp itself; only their presence is checked, since their
        // values vary.
        assertNotNull(request.getRequestUrl().queryParameter("ac"));
        assertNotNull(request.getRequestUrl().queryParameter("timestamp"));

        Result<JSONObject, ACoreRequestPost> error = new Result<>();
        ((ACoreRequestPost) CoreNetClient.post(url("/error")).param("k", "v")).api(error);
        CoreNetResponse<JSONObject, ACoreRequestPost> response = await(error.end);
        assertTrue(response.isServerError());
        assertEquals(40001, response.code());
        assertEquals("bad token", response.message());
        assertEquals("L1", response.serverErrorLogId);
    }

    @Test
    public void postSendsFormJsonMultipartAndGzipBodies() throws Exception {
        // One empty JSON body is queued for each of the four synchronous posts below.
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setBody("{}"));
        }
        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), "file-content".getBytes("UTF-8"));

        assertTrue(((ACoreRequestPost) CoreNetClient.post(url("/form")).param("a", 1).param("b", "x y")).json().isSuccess());
        RecordedRequest form = server.takeRequest();
        assertEquals("POST", form.getMethod());
        // Params are form-encoded in the order they were added: the integer 1 becomes "1" and the
        // space becomes %20.
        assertEquals("a=1&b=x%20y", form.getBody().readUtf8());

        ((ACoreRequestPost) CoreNetClient.post(url("/json")).upJson(new JSONObject().put("k", "v"))).json();
        RecordedRequest json = server.takeRequest();
        assertTrue(json.getHeader("Content-Type").startsWith("application/json"));
        assertEquals("{\"k\":\"v\"}", json.getBody().readUtf8());

        ((ACoreRequestPost) CoreNetClient.post(url("/multipart")).param("name", "n").param("file", file)).json();
        RecordedRequest multipart = server.takeRequest();
        assertTrue(multipart.getHeader("Content-Type").startsWith("multipart/form-data"));
        String body = multipart.getBody().readUtf8();
        assertTrue(body.contains("filename=\"" + file.getName() + "\"") && body.contains("file-content"));

        ((ACoreRequestPost) CoreNetClient.post(url("/gzip")).upString("zipped").enableGzip(true)).json();
        RecordedRequest gzip = server.takeRequest();
        assertEquals("gzip", gzip.getHeader("Content-Encoding"));
        // The buffer is sized to the 6 UTF-8 bytes of "zipped" and is read from the decompressed
        // body.
        byte[] unzipped = new byte[6];
        new GZIPInputStream(gzip.getBody().inputStream()).read(unzipped);
        assertEquals("zipped", new String(unzipped, "UTF-8"));
    }

    @Test
    public void downloadsToAFileAndSendsHeadAndTrace() throws Exception {
        server.enqueue(new MockResponse().setBody("downloaded"));
        server.enqueue(new MockResponse().setHeader("X-Head", "1"));
        server.enqueue(new MockResponse().setBody("traced"));
        File target = new File(Files.createTempDirectory("dl").toFile(), "file.bin");

        Result<File, ACoreRequestDownload> download = new Result<>();
        // download writes the response body to target and hands that File back as the response
        // data.
        CoreNetClient.download(url("/file")).download(target, download);
        assertEquals(target, await(download.end).data);
        assertEquals("downloaded", new String(Files.readAllBytes(target.toPath()), "UTF-8"));

        CoreNetResponse<?, ?> head = CoreNetClient.head(url("/head")).response();
        assertTrue(head.isSuccess());
        assertEquals("1", head.header("X-Head"));
        assertEquals("traced", CoreNetClient.trace(url("/trace")).string().data);
        // The download request is taken and dropped, so the next two takes are the HEAD and TRACE
        // calls in the order they were sent.
        server.takeRequest();
        assertEquals("HEAD", server.takeRequest().getMethod());
        assertEquals("TRACE", server.takeRequest().getMethod());
    }

    @Test
    public void perRequestTimeoutAndCancelByUrl() throws Exception {
        server.enqueue(new MockResponse().setBody("late").setHeadersDelay(3, TimeUnit.SECONDS));
        // timeoutReadSecond(1) applies to this request only, and the 3 s header delay exceeds it.
        CoreNetResponse<String, ?> late = ((ACoreRequestGet) CoreNetClient.get(url("/slow")).timeoutReadSecond(1)).string();
        // A read timeout gives code 10003, with the SocketTimeoutException kept in error.
        assertEquals(10003, late.code());
        assertTrue(late.error instanceof SocketTimeoutException);
        // The request states its timeouts in the h_out_time_rwc header; with only the read timeout
        // set, it reads 1_-1_-1.
        assertEquals("1_-1_-1", server.takeRequest().getHeader("h_out_time_rwc"));

        server.enqueue(new MockResponse().setBody("never").setHeadersDelay(5, TimeUnit.SECONDS));
        Result<String, ACoreRequestGet> cancelled = new Result<>();
        String url = url("/cancel");
        // The 5 s delay keeps this call waiting, so the cancel below finds it still running.
        CoreNetClient.get(url).string(cancelled);
        // Cancelling by the same URL string still ends with onNetEnd; the result is an error
        // response with code 10003 and an IOException.
        CoreNetClient.cancel(url);
        CoreNetResponse<String, ACoreRequestGet> response = await(cancelled.end);
        assertEquals(10003, response.code());
        assertTrue(response.error instanceof IOException);
    }
}
