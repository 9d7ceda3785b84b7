/*
 * Stand-in for the vendor client library io.moj.java.sdk (auth interceptor); written from the app's calls.
 */
package io.moj.java.sdk.auth;

import java.io.IOException;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs each request with "Authorization: Bearer &lt;token&gt;" from the authenticator. With no token
 * the request is not sent: it fails with an IOException whose cause carries NO_ACCESS_TOKEN_MSG.
 * A 401 answer invalidates the token and tells the listener.
 */
public class AuthInterceptor implements Interceptor {
    public static final String NO_ACCESS_TOKEN_MSG = "No access token";

    private final Authenticator authenticator;
    private volatile OnAccessTokenExpiredListener listener;

    public AuthInterceptor(Authenticator authenticator) {
        this.authenticator = authenticator;
    }

    public void setOnAccessTokenExpiredListener(OnAccessTokenExpiredListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        AccessToken token = authenticator == null ? null : authenticator.getAccessToken();
        if (token == null || token.getAccessToken() == null) {
            throw new IOException("Request not sent", new IllegalStateException(NO_ACCESS_TOKEN_MSG));
        }
        Request request = chain.request().newBuilder()
                .header("Authorization", "Bearer " + token.getAccessToken())
                .build();
        Response response = chain.proceed(request);
        if (response.code() == 401) {
            authenticator.invalidateAccessToken(token);
            OnAccessTokenExpiredListener l = listener;
            if (l != null) l.onAccessTokenExpired();
        }
        return response;
    }
}
