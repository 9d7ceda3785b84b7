/*
 * Stand-in for the vendor client library io.moj.java.sdk (token expiry listener); written from the app's calls.
 */
package io.moj.java.sdk.auth;

/** Told when the server refuses the access token (HTTP 401). */
public interface OnAccessTokenExpiredListener {
    void onAccessTokenExpired();
}
