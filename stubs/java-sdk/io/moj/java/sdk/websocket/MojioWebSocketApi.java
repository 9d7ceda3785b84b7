/*
 * Stand-in for the vendor client library io.moj.java.sdk (websocket API); written from the app's calls.
 */
package io.moj.java.sdk.websocket;

import io.moj.java.sdk.auth.AccessToken;
import io.moj.java.sdk.auth.Authenticator;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Opens websocket streams of changed vehicles and mojios at the environment's websocket URL
 * ("&lt;wsUrl&gt;/vehicles", "&lt;wsUrl&gt;/mojios"), signed with the bearer token.
 */
public class MojioWebSocketApi {
    private static final int NORMAL_CLOSURE = 1000;

    private final OkHttpClient httpClient;
    private final String wsUrl;
    private final Authenticator authenticator;
    private final Map<MojioWebSocketListener, WebSocket> sockets = new ConcurrentHashMap<>();

    public MojioWebSocketApi(OkHttpClient httpClient, String wsUrl, Authenticator authenticator) {
        this.httpClient = httpClient;
        this.wsUrl = wsUrl;
        this.authenticator = authenticator;
    }

    public void getVehicles(MojioWebSocketListener listener) throws IOException {
        open("vehicles", listener);
    }

    public void getMojios(MojioWebSocketListener listener) throws IOException {
        open("mojios", listener);
    }

    public void removeListener(MojioWebSocketListener listener) {
        WebSocket socket = sockets.remove(listener);
        if (socket != null) {
            socket.close(NORMAL_CLOSURE, null);
        }
    }

    private void open(String path, final MojioWebSocketListener listener) throws IOException {
        AccessToken token = authenticator == null ? null : authenticator.getAccessToken();
        if (token == null || token.getAccessToken() == null) {
            throw new IOException("No access token for the websocket");
        }
        removeListener(listener);
        String url = wsUrl.endsWith("/") ? wsUrl + path : wsUrl + "/" + path;
        Request request = new Request.Builder()
                .url(url)
                .header("Authorization", "Bearer " + token.getAccessToken())
                .build();
        WebSocket socket = httpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                listener.onConnected(response.headers().toMultimap());
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                listener.onResponse(text);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                sockets.remove(listener, webSocket);
                listener.onDisconnected();
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                sockets.remove(listener, webSocket);
                listener.onError(t instanceof Exception ? (Exception) t : new IOException(t));
                listener.onDisconnected();
            }
        });
        sockets.put(listener, socket);
    }
}
