/*
 * Stand-in for the telematics SDK's licence and data server, which can't be had here. It answers
 * the SDK's registration (activate, client/config, client/geo_location, sdk/setup_log) and always
 * refuses the licence: sdk/connect and sdk/test give status 2 (licence not valid; the SDK then
 * reports KeyfileVerificationFailed and keeps trip detection off). Every data call (uploads,
 * crashes, scores, trips, commands, Bluetooth and Wi-Fi events) is refused with 403. It listens on
 * 127.0.0.1 only; the SDK reaches it through its own setting, the licence's "domain".
 *
 * Own process:  java -cp target/classes stubs.sdkserver.SdkServer <port>
 * In process:   SdkServer s = new SdkServer(); int port = s.start(0); ... s.stop();
 */
package stubs.sdkserver;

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
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

public final class SdkServer {

    /** Status the licence endpoints answer: 2, licence not valid (3 would be the kill switch). */
    public static final int LICENCE_REFUSED = 2;

    private HttpServer server;
    private final AtomicInteger nextInstance = new AtomicInteger(1);
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /** Starts on 127.0.0.1 at port (0: a free one); returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** "METHOD path" of each call received, in order. */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        String body = readBody(ex);
        calls.add(ex.getRequestMethod() + " " + path);
        int code = 200;
        String answer;
        if (path.endsWith("sdk/connect") || path.endsWith("sdk/test")) {
            answer = "{\"status\":" + LICENCE_REFUSED + "}";
        } else if (path.endsWith("activate")) {
            String guid = ex.getRequestHeaders().getFirst("Guid");
            answer = activate(guid != null ? guid : ex.getRequestHeaders().getFirst("Authorization"));
        } else if (path.endsWith("client/config")) {
            // configDownloadAction 2: the SDK keeps the configuration it has
            answer = "{\"data\":{\"status\":2}}";
        } else if (path.endsWith("sdk/setup_log")) {
            // a non-zero errorStatus: the setup log was taken
            answer = "{\"errorStatus\":1}";
        } else if (path.endsWith("client/geo_location")) {
            answer = "{}";
        } else {
            code = 403;
            answer = "{\"code\":\"#403000\",\"message\":\"licence not valid\",\"debug_hint\":\"sdk licence refused\"}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A registration: a token (unsigned JWT) naming the driver GUID sent and a new instance id. */
    private String activate(String guid) {
        int iid = nextInstance.getAndIncrement();
        String payload = "{\"driver_guid\":\"" + guid + "\",\"enrollment_id\":\"e" + iid + "\",\"iid\":\"" + iid + "\"}";
        Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
        String token = enc.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + enc.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".";
        return "{\"data\":{\"token\":\"" + token + "\",\"cid\":" + iid + "}}";
    }

    private static String readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        String enc = ex.getRequestHeaders().getFirst("Content-Encoding");
        if (enc != null && enc.contains("gzip")) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        SdkServer s = new SdkServer();
        System.out.println("SDK server stand-in on http://127.0.0.1:" + s.start(port) + "/");
    }
}
