/*
 * Stand-in for the vendor client library io.moj.java.sdk (HTTP logging interceptor); written from the app's calls.
 */
package io.moj.java.sdk.logging;

import java.io.IOException;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Logs each request and response through {@link Log}; with logBodies also the response body. */
public class LoggingInterceptor implements Interceptor {
    private static final long MAX_BODY = 64 * 1024;

    private final String tag;
    private final boolean logBodies;

    public LoggingInterceptor(String tag) {
        this(tag, true);
    }

    public LoggingInterceptor(String tag, boolean logBodies) {
        this.tag = tag;
        this.logBodies = logBodies;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Log.d(tag, "--> " + request.method() + " " + request.url());
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.w(tag, "<-- HTTP FAILED " + request.url(), e);
            throw e;
        }
        long tookMs = (System.nanoTime() - start) / 1_000_000;
        String line = "<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms)";
        ResponseBody body = response.body();
        if (logBodies && body != null) {
            line += "\n" + response.peekBody(MAX_BODY).string();
        }
        Log.d(tag, line);
        return response;
    }
}
