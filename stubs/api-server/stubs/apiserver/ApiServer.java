/*
 * Stand-in for the app's REST servers, which can't be had here: api (v1/v2 and the unversioned
 * "x-mojio" API), identity (OAuth2 and accounts), push, services (parking, billing, roadside),
 * servicelink (repair shops, gas stations) and images. One process on 127.0.0.1 serves every host,
 * each under its own path prefix (see README, "REST stand-in server"); the app's paths that start
 * with a slash resolve from the root and are served there. Data is kept in memory; what a vehicle
 * device or an outside provider would supply is given through the setup calls (SetupRoutes).
 *
 * Own process:  java -cp "target/classes:$(cat target/classpath.txt)" stubs.apiserver.ApiServer <port> [<websocket port>]
 * In process:   ApiServer s = new ApiServer(); int port = s.start(0); ... s.stop();
 */
package stubs.apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {
    /** Path prefixes, one a host; any other first segment is a path the app gives from the root. */
    private static final Set<String> HOSTS = new HashSet<>(Arrays.asList(
            "identity", "api", "push", "services", "servicelink", "images", "setup"));
    /** Hosts whose first segment may be an API version (v1, v2, ...), which is dropped. */
    private static final Set<String> VERSIONED = new HashSet<>(Arrays.asList("api", "push"));

    final Store store = new Store();
    private final Http.Router router = new Http.Router();
    private final WebSocketHub webSocket = new WebSocketHub(store);
    private HttpServer http;
    private ExecutorService executor;
    private int wsPort;

    public ApiServer() {
        AccountRoutes.register(router, store);
        VehicleRoutes.register(router, store);
        FeatureRoutes.register(router, store);
        ProviderRoutes.register(router, store);
        SetupRoutes.register(router, store);
        store.onChange = webSocket::publish;
    }

    /** Starts on 127.0.0.1 at the port (0: any free one) and returns the bound port; the websocket takes a free port. */
    public synchronized int start(int port) throws IOException {
        return start(port, 0);
    }

    /** Starts HTTP at port and the websocket at wsPort (0: any free one); returns the HTTP port. */
    public synchronized int start(int port, int wsPort) throws IOException {
        this.wsPort = webSocket.start(wsPort);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.start();
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            webSocket.stop();
            http = null;
        }
    }

    /** The port of the websocket (the environment's wsUrl is ws://127.0.0.1:<this>/v2). */
    public synchronized int wsPort() {
        return wsPort;
    }

    /**
     * The app's custom-environment URLs for this running server, keyed by the name of the
     * Preference that holds each (ENVIRONMENT_URL_IDENTITY, ...); see README.
     */
    public synchronized Map<String, String> customEnvironmentUrls() {
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        Map<String, String> urls = new LinkedHashMap<>();
        urls.put("ENVIRONMENT_URL_IDENTITY", base + "identity/");
        urls.put("ENVIRONMENT_URL_V1_API", base + "api/v1");
        urls.put("ENVIRONMENT_URL_LEGACY_API", base + "api/v2");
        urls.put("ENVIRONMENT_URL_SF_API", base + "api/");
        urls.put("ENVIRONMENT_URL_PUSH", base + "push/v2");
        urls.put("ENVIRONMENT_URL_SERVICE", base + "services/");
        urls.put("ENVIRONMENT_URL_SERVICELINK", base + "servicelink/");
        urls.put("ENVIRONMENT_URL_IMAGE", base + "images/");
        urls.put("ENVIRONMENT_URL_WEBSOCKET", "ws://127.0.0.1:" + wsPort + "/v2");
        return urls;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer server = new ApiServer();
        int bound = server.start(port, args.length > 1 ? Integer.parseInt(args[1]) : (port == 0 ? 0 : port + 1));
        System.out.println("REST stand-in listening on http://127.0.0.1:" + bound + "/, websocket ws://127.0.0.1:" + server.wsPort() + "/v2");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            List<String> segs = new ArrayList<>();
            for (String s : ex.getRequestURI().getRawPath().split("/")) {
                if (!s.isEmpty()) {
                    segs.add(Http.decode(s.replace("+", "%2B")));
                }
            }
            String host = "root";
            if (!segs.isEmpty() && HOSTS.contains(segs.get(0).toLowerCase())) {
                host = segs.remove(0).toLowerCase();
                if (VERSIONED.contains(host) && !segs.isEmpty() && segs.get(0).matches("(?i)v\\d+")) {
                    segs.remove(0);
                }
            }
            Http.Req r = new Http.Req(ex.getRequestMethod().toUpperCase(), host, String.join("/", segs),
                    Http.parseQuery(ex.getRequestURI().getRawQuery()), ex.getRequestHeaders(), body);
            Object result;
            synchronized (store) {
                result = dispatch(r);
            }
            send(ex, result);
        } catch (Http.HttpError e) {
            sendError(ex, e);
        } catch (Exception e) {
            sendError(ex, new Http.HttpError(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private Object dispatch(Http.Req r) throws Exception {
        Object[] found = router.find(r);
        if (found == null) {
            throw new Http.HttpError(404, "No such endpoint: " + r.method + " " + r.host + "/" + r.path);
        }
        if (found[0] == null) {
            throw new Http.HttpError(405, "Method not allowed");
        }
        if (!(Boolean) found[1]) {
            authenticate(r);
        }
        return ((Http.Handler) found[0]).handle(r);
    }

    private void authenticate(Http.Req r) {
        String auth = r.header("Authorization");
        String token = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : null;
        String userId = token == null ? null : store.accessTokens.get(token);
        Long issued = token == null ? null : store.tokenIssued.get(token);
        if (issued != null && store.now() - issued > AccountRoutes.TOKEN_SECONDS * 1000) {
            store.accessTokens.remove(token);
            userId = null;
        }
        if (userId == null) {
            throw new Http.HttpError(401, "Authorization has been denied for this request.");
        }
        r.userId = userId;
        r.token = token;
    }

    private static void send(HttpExchange ex, Object result) throws IOException {
        if (result == null) {
            ex.sendResponseHeaders(204, -1);
            return;
        }
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] bytes;
        if (result instanceof Http.Raw) {
            Http.Raw raw = (Http.Raw) result;
            code = raw.code;
            type = raw.contentType;
            bytes = raw.bytes;
        } else {
            String json = result instanceof JsonElement ? Store.GSON.toJson((JsonElement) result) : Store.GSON.toJson(result);
            bytes = json.getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    /**
     * Errors carry a MessageResponse body ("Message"); the token endpoint's also the OAuth2 "error"
     * and "error_description", identity errors also "Errors": [{"Code", "Message"}].
     */
    private static void sendError(HttpExchange ex, Http.HttpError e) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("Message", e.getMessage());
        if (e.oauthError != null) {
            o.addProperty("error", e.oauthError);
            o.addProperty("error_description", e.getMessage());
        }
        if (e.identityCode != null) {
            JsonObject item = new JsonObject();
            item.addProperty("Code", e.identityCode);
            item.addProperty("Message", e.getMessage());
            com.google.gson.JsonArray errors = new com.google.gson.JsonArray();
            errors.add(item);
            o.add("Errors", errors);
        }
        send(ex, new Http.Raw(e.code, "application/json; charset=utf-8", Store.GSON.toJson(o).getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static <T> List<T> page(List<T> list, int skip, int top) {
        if (skip >= list.size()) {
            return Collections.emptyList();
        }
        return new ArrayList<>(list.subList(Math.max(0, skip), Math.min(list.size(), top < 0 ? list.size() : skip + top)));
    }

}
