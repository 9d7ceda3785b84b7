/*
 * Stand-in for the api server's websocket (the environment's wsUrl): a client connects to
 * <ws url>/vehicles or /mojios with its Bearer token (Authorization header, or access_token in the
 * query) and is sent each of the user's vehicles (or mojios) as one JSON text message, then each
 * one again whenever it changes through the API or a setup call. RFC 6455 text frames only; it
 * runs on its own port because the JDK's HTTP server can't hand over a connection.
 */
package stubs.apiserver;

import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class WebSocketHub {
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private static final class Client {
        final Socket socket;
        final String userId;
        final String collection;

        Client(Socket socket, String userId, String collection) {
            this.socket = socket;
            this.userId = userId;
            this.collection = collection;
        }
    }

    private final Store store;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private ServerSocket server;

    WebSocketHub(Store store) {
        this.store = store;
    }

    int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "ws-accept");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        for (Client c : clients) {
            close(c);
        }
    }

    /** Sends the item to its owner's clients of that collection. Called with the store locked. */
    void publish(String collection, JsonObject item) {
        String owner = Store.str(item, Store.OWNER);
        for (Client c : clients) {
            if (c.collection.equals(collection) && c.userId.equals(owner)) {
                send(c, Store.GSON.toJson(Store.out(item)));
            }
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "ws-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        Client client = null;
        try {
            InputStream in = socket.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            Map<String, List<String>> headers = new java.util.HashMap<>();
            for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine()) {
                int i = line.indexOf(':');
                if (i > 0) {
                    headers.computeIfAbsent(line.substring(0, i).trim().toLowerCase(), k -> new ArrayList<>()).add(line.substring(i + 1).trim());
                }
            }
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            String target = parts.length > 1 ? parts[1] : "/";
            String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
            String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : "";
            String collection = path.replaceAll("/+$", "").replaceAll(".*/", "").toLowerCase();
            String key = first(headers, "sec-websocket-key");
            String auth = first(headers, "authorization");
            String token = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : null;
            if (token == null && Http.parseQuery(query).containsKey("access_token")) {
                token = Http.parseQuery(query).get("access_token").get(0);
            }
            String userId;
            synchronized (store) {
                userId = token == null ? null : store.accessTokens.get(token);
            }
            OutputStream out = socket.getOutputStream();
            if (key == null || (!collection.equals("vehicles") && !collection.equals("mojios")) || userId == null) {
                int code = key == null ? 400 : userId == null ? 401 : 404;
                out.write(("HTTP/1.1 " + code + " Refused\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                socket.close();
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + GUID).getBytes(StandardCharsets.ISO_8859_1)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                    + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            client = new Client(socket, userId, collection);
            synchronized (store) {
                clients.add(client);
                for (JsonObject item : store.ownedBy(collection, userId)) {
                    send(client, Store.GSON.toJson(Store.out(item)));
                }
            }
            readUntilClose(client, in);
        } catch (IOException | NoSuchAlgorithmException e) {
            // the client went away
        } finally {
            if (client != null) {
                close(client);
            }
        }
    }

    private static String first(Map<String, List<String>> headers, String name) {
        List<String> v = headers.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** Reads (masked) client frames: answers pings, ends on close. */
    private void readUntilClose(Client c, InputStream in) throws IOException {
        while (true) {
            int b0 = in.read();
            int b1 = in.read();
            if (b0 < 0 || b1 < 0) {
                return;
            }
            long len = b1 & 0x7f;
            if (len == 126) {
                len = (in.read() << 8) | in.read();
            } else if (len == 127) {
                len = 0;
                for (int i = 0; i < 8; i++) {
                    len = (len << 8) | in.read();
                }
            }
            byte[] mask = new byte[4];
            if ((b1 & 0x80) != 0 && in.read(mask) != 4) {
                return;
            }
            byte[] payload = new byte[(int) len];
            for (int read = 0; read < len; ) {
                int n = in.read(payload, read, (int) len - read);
                if (n < 0) {
                    return;
                }
                read += n;
            }
            int opcode = b0 & 0x0f;
            if (opcode == 0x8) {
                frame(c, 0x8, new byte[0]);
                return;
            }
            if (opcode == 0x9) {
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                frame(c, 0xA, payload);
            }
        }
    }

    private void send(Client c, String text) {
        frame(c, 0x1, text.getBytes(StandardCharsets.UTF_8));
    }

    private void frame(Client c, int opcode, byte[] payload) {
        try {
            synchronized (c) {
                OutputStream out = c.socket.getOutputStream();
                out.write(0x80 | opcode);
                if (payload.length < 126) {
                    out.write(payload.length);
                } else if (payload.length < 65536) {
                    out.write(126);
                    out.write(payload.length >> 8);
                    out.write(payload.length & 0xff);
                } else {
                    out.write(127);
                    for (int i = 7; i >= 0; i--) {
                        out.write((int) ((long) payload.length >> (8 * i)) & 0xff);
                    }
                }
                out.write(payload);
                out.flush();
            }
        } catch (IOException e) {
            close(c);
        }
    }

    private void close(Client c) {
        clients.remove(c);
        try {
            c.socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
