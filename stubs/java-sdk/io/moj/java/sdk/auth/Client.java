/*
 * Stand-in for the vendor client library io.moj.java.sdk (OAuth2 client credentials); written from the app's calls.
 */
package io.moj.java.sdk.auth;

/** The app's OAuth2 client id and secret. */
public class Client {
    private final String key;
    private final String secret;

    public Client(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }
}
