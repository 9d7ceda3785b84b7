/*
 * Stand-in for the vendor client library io.moj.java.sdk (authenticator); written from the app's calls.
 */
package io.moj.java.sdk.auth;

/** Keeps the user's access token; the client signs each request with it. */
public interface Authenticator {
    AccessToken getAccessToken();

    void setAccessToken(AccessToken accessToken);

    void invalidateAccessToken(AccessToken accessToken);
}
