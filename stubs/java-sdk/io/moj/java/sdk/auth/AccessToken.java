/*
 * Stand-in for the vendor client library io.moj.java.sdk (access token); written from the app's calls.
 */
package io.moj.java.sdk.auth;

import java.util.Objects;

/** An OAuth2 access token with its refresh token and expiry (epoch millis). */
public class AccessToken {
    private final String accessToken;
    private final String refreshToken;
    private final long expirationTimestamp;

    public AccessToken(String accessToken, String refreshToken, long expirationTimestamp) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expirationTimestamp = expirationTimestamp;
    }

    public AccessToken(String accessToken, long expirationTimestamp) {
        this(accessToken, null, expirationTimestamp);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }

    public boolean isExpired() {
        return expirationTimestamp > 0 && System.currentTimeMillis() >= expirationTimestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AccessToken)) return false;
        AccessToken that = (AccessToken) o;
        return expirationTimestamp == that.expirationTimestamp
                && Objects.equals(accessToken, that.accessToken)
                && Objects.equals(refreshToken, that.refreshToken);
    }

    @Override
    public int hashCode() {
        return Objects.hash(accessToken, refreshToken, expirationTimestamp);
    }

    @Override
    public String toString() {
        return "AccessToken{expirationTimestamp=" + expirationTimestamp + "}";
    }
}
