/*
 * Stand-in for the vendor client library io.moj.java.sdk (websocket listener); written from the app's calls.
 */
package io.moj.java.sdk.websocket;

import java.util.List;
import java.util.Map;

/** Hears one websocket stream: each text message is one changed object as JSON. */
public abstract class MojioWebSocketListener {

    public MojioWebSocketListener() {
    }

    public abstract void onResponse(String text);

    public abstract void onConnected(Map<String, List<String>> headers);

    public abstract void onDisconnected();

    public abstract void onError(Exception e);
}
