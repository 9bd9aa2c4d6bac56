/*
 * Stand-in for the SDK's servers, which can't be had: one JDK-only HTTPS server on
 * 127.0.0.1:443, run in its own JVM. The pom starts it before the tests (antrun, execution
 * "stand-in-server"); it stops by itself once the build that started it is gone. Its key pair
 * (server.p12, password "standin") names every host the SDK calls; the test JVM reaches it through
 * -Djdk.net.hosts.file=stubs/server/hosts and -Djavax.net.ssl.trustStore=stubs/server/trust.p12.
 * A new host goes into hosts and into the certificate's SAN list (keytool -genkeypair ... -ext
 * SAN=dns:a,dns:b, then -exportcert and -importcert into trust.p12).
 * Endpoints: one ROUTES.put line each, path -> handler; a handler computes its answer (a Map, List,
 * String, Number or Boolean, sent as JSON) from the request.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** The request as handlers see it: params holds the query and a form body's fields. */
    record Request(String method, String path, Map<String, String> params, String body) {
    }

    static final Map<String, Function<Request, Object>> ROUTES = new HashMap<>();

    static {
        ROUTES.put("/get_domains/v4/", StandInServer::tncConfig);
        ROUTES.put("/game_sdk/light_game/privacy_config", StandInServer::privacyConfig);
        ROUTES.put("/game_sdk/light_game/config", StandInServer::gameOptions);
        ROUTES.put("/game_sdk/light_game/event_log", StandInServer::eventLog);
        ROUTES.put("/game_sdk/light_game/device/real_name/check", RealNameEndpoints::check);
        ROUTES.put("/game_sdk/light_game/device/real_name", RealNameEndpoints::verify);
        ROUTES.put("/game_sdk/light_game/identify/validate", RealNameEndpoints::validate);
        ROUTES.put("/game_sdk/light_game/anti_addiction/info", RealNameEndpoints::antiAddictionInfo);
        ROUTES.put("/game_sdk/light_game/device/close", RealNameEndpoints::closeDevice);
        ROUTES.put("/game_sdk/light_game/device/query", RealNameEndpoints::queryDevice);
        ROUTES.put("/client/tools/behavior/v/detectionRegular", StandInServer::detectionRegular);
        ROUTES.put("/game_sdk/light_game/detect", StandInServer::detect);
    }

    /**
     * The TNC config servers: the config for the client the query describes. A client that speaks
     * the probe protocol (ad_tnc_version_code) gets probing; an unreleased SDK build (sdk_version,
     * or version_code for an app, 0) has its API host sent to the sandbox host.
     */
    static Object tncConfig(Request request) {
        Map<String, String> query = request.params();
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("probe_enable", query.containsKey("ad_tnc_version_code") ? 1 : 0);
        config.put("local_enable", 1);
        config.put("host_replace_map", "0".equals(query.getOrDefault("sdk_version", query.get("version_code")))
                ? Map.of("sdk-host.example", "sandbox.sdk-host.example") : Map.of());
        return Map.of("message", "success", "data", Map.of("tnc_config", config));
    }

    /**
     * The privacy settings of the asking app (package): the consent popup is on, and its protocol
     * pages are that package's pages on the SDK host.
     */
    static Object privacyConfig(Request request) {
        String page = "https://sdk-host.example/protocol/%s?package=" + request.params().getOrDefault("package", "");
        return Map.of("message", "success", "data", Map.of("use_privacy_popup", true,
                "user_protocol", String.format(page, "user"), "privacy_protocol", String.format(page, "privacy"),
                "identify_protocol", String.format(page, "identify")));
    }

    /**
     * The server options of the asking app (appID): its age tips, real-name popups that can't be
     * closed, and anti-addiction for payments. No appID, no options. An upgrade is offered only
     * when the setting standin.latestVersion (unset by default) names a version code above the
     * request's version_code: to that version, on a landing page of the SDK host.
     */
    static Object gameOptions(Request request) {
        if (request.params().getOrDefault("appID", "").isEmpty()) {
            return Map.of("message", "app not found", "status", 1);
        }
        Map<String, Object> popup = Map.of("identify_validate_popup_config", Map.of("show", true, "closable", false));
        Map<String, Object> data = new LinkedHashMap<>(Map.of("age_tips", "本游戏适合12周岁以上的用户。",
                "anti_addiction_config", Map.of("account_config", popup, "device_config", popup,
                        "trade_config", Map.of("anti_addiction_enable", true))));
        String latest = System.getProperty("standin.latestVersion", "");
        if (!latest.isEmpty() && Long.parseLong(request.params().getOrDefault("version_code", "0")) < Long.parseLong(latest)) {
            data.put("upgrade_config", Map.of("version", latest, "info", "发现新版本 " + latest + "，请更新后继续游戏。",
                    "upgrade_type", "LandingPage", "is_forced", false, "url", "https://sdk-host.example/upgrade?package="
                            + request.params().getOrDefault("package", "") + "&version=" + latest));
        }
        return Map.of("message", "success", "status", 0, "server_timestamp", System.currentTimeMillis() / 1000,
                "data", data);
    }

    /**
     * The event-log server: acknowledges a batch of events, {"magic_tag":"ss_app_log","header":{…},
     * "event":[{…},…]}, by echoing its tag; anything else is refused.
     */
    static Object eventLog(Request request) {
        String body = request.body();
        if (body.contains("\"magic_tag\":\"ss_app_log\"") && body.contains("\"event\":[{")) {
            return Map.of("magic_tag", "ss_app_log", "message", "success");
        }
        return Map.of("message", "not an event batch");
    }

    /**
     * Env-check error texts (RegularConfigFetcher): the stand-in's table, in the asset's shape
     * {type:{module:{code:{error,guide,doc}}}}. It carries only the entries newer than the table
     * the SDK bundles (VBDError.json).
     */
    static Object detectionRegular(Request request) {
        Map<String, Object> expired = Map.of("error", "归一化app_id已过期",
                "guide", "请到平台重新获取归一化app_id", "doc", "https://docs.sdk-service.example/vgame/init#app-id");
        return Map.of("message", "success", "data", Map.of("param", Map.of("init", Map.of("2001007", expired))));
    }

    /**
     * Env-check detection (DetectClient): the "init" item fails when the app id is missing, or
     * when its package is not on this platform; the stand-in platform has no games registered.
     */
    static Object detect(Request request) {
        String appId = request.params().getOrDefault("init_param", "");
        List<String> errors = List.of(appId.isEmpty() ? "归一化id无法解析" : "包名不存在于本平台");
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> init = Map.of("key", "init", "name", "初始化", "successful", 2, "errors", errors);
        return Map.of("message", "success", "data", Map.of("id", now, "created_at", now,
                "finished_at", now, "detect_items", List.of(init)));
    }

    public static void main(String[] args) throws Exception {
        char[] password = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        // The build that started this JVM is its parent: when it ends, so does the server.
        ProcessHandle.current().parent().ifPresentOrElse(
                p -> p.onExit().thenRun(() -> System.exit(0)), () -> System.exit(0));
        HttpsServer server = HttpsServer.create();
        while (true) {
            try {
                server.bind(new InetSocketAddress("127.0.0.1", 443), 0);
                break;
            } catch (BindException busy) {
                // Another build's stand-in holds the port (it serves meanwhile): take over when it ends.
                Thread.sleep(500);
            }
        }
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", StandInServer::serve);
        server.start();
    }

    private static void serve(HttpExchange exchange) throws java.io.IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(body, params);
        }
        String path = exchange.getRequestURI().getPath();
        Function<Request, Object> handler = ROUTES.get(path);
        byte[] answer = (handler == null ? "{\"message\":\"no such path: " + path + "\"}"
                : json(handler.apply(new Request(exchange.getRequestMethod(), path, params, body))))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(handler == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static String json(Object value) {
        if (value instanceof Map<?, ?> map) {
            StringBuilder out = new StringBuilder("{");
            map.forEach((k, v) -> out.append(out.length() > 1 ? "," : "").append(json(String.valueOf(k)))
                    .append(':').append(json(v)));
            return out.append('}').toString();
        }
        if (value instanceof List<?> list) {
            StringBuilder out = new StringBuilder("[");
            list.forEach(v -> out.append(out.length() > 1 ? "," : "").append(json(v)));
            return out.append(']').toString();
        }
        if (value instanceof String text) {
            StringBuilder out = new StringBuilder("\"");
            for (char c : text.toCharArray()) {
                out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : c);
            }
            return out.append('"').toString();
        }
        return String.valueOf(value);
    }
}
