/*
 * Stand-in for the vendor client library io.moj.java.sdk (header interceptor); written from the app's calls.
 */
package io.moj.java.sdk;

import java.io.IOException;
import okhttp3.Interceptor;
import okhttp3.Response;

/** Adds the client's User-Agent and the API version header to each request. */
public class MojioInterceptor implements Interceptor {
    public static final String HEADER_API_VERSION = "x-mojio-version";
    public static final String API_VERSION = "2018-09-01";

    private final String userAgent;

    public MojioInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        okhttp3.Request.Builder builder = chain.request().newBuilder();
        if (userAgent != null) builder.header("User-Agent", userAgent);
        if (chain.request().header(HEADER_API_VERSION) == null) builder.header(HEADER_API_VERSION, API_VERSION);
        return chain.proceed(builder.build());
    }
}
