/*
 * Builds OkHttp calls for JSON, gzip, stream and byte uploads and GETs, choosing among three
 * lazily created shared clients. getCachedClient serves GET, JSON PUT and JSON POST with a disk
 * cache and HeaderInterceptor; getGzipClient adds GzipInterceptor for postGzip; getPlainClient,
 * with no interceptors, serves putStream and putBytes. The GET, JSON and gzip builders copy caller
 * headers, tag the request and add apptype and conn headers. Calls are returned unexecuted, so
 * callers choose whether to execute or enqueue them.
 */
package unnamed;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;
import okio.Source;

public class HttpClient {
    protected static final String TAG = "hs";
    /**
     * Each client is built once on first use and then shared; all three getters lock on
     * HttpClient.class, so concurrent first calls build only one instance.
     */
    private static OkHttpClient cachedClient;

    private static OkHttpClient plainClient;
    private static OkHttpClient gzipClient;
    private static Cache cache;

    static OkHttpClient getCachedClient() {
        synchronized (HttpClient.class) {
            if (cachedClient == null) {
                if (cache == null) {
                    // 10 * 1024 * 1024 = 10,485,760 bytes of response cache in the app's cache
                    // directory, created only when the cached client is first built.
                    cache = new Cache(AppController.getInstance().getContext().getCacheDir(), 10 * 1024 * 1024);
                }
                cachedClient = new OkHttpClient.Builder()
                        .connectTimeout(8, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .followRedirects(true)
                        .followSslRedirects(true)
                        .cache(cache)
                        .addInterceptor(new HeaderInterceptor())
                        .build();
            }
            return cachedClient;
        }
    }

    static OkHttpClient getPlainClient() {
        synchronized (HttpClient.class) {
            if (plainClient == null) {
                // Longer 12 s timeouts and no interceptors, so requests sent here get no apptype
                // or Authorization header added automatically.
                plainClient = new OkHttpClient.Builder()
                        .connectTimeout(12, TimeUnit.SECONDS)
                        .writeTimeout(12, TimeUnit.SECONDS)
                        .readTimeout(12, TimeUnit.SECONDS)
                        .followRedirects(true)
                        .followSslRedirects(true)
                        .build();
            }
            return plainClient;
        }
    }

    static OkHttpClient getGzipClient() {
        synchronized (HttpClient.class) {
            if (gzipClient == null) {
                // Interceptors run in the order added, so HeaderInterceptor sets its headers
                // before GzipInterceptor compresses the body.
                gzipClient = new OkHttpClient.Builder()
                        .connectTimeout(12, TimeUnit.SECONDS)
                        .writeTimeout(12, TimeUnit.SECONDS)
                        .readTimeout(12, TimeUnit.SECONDS)
                        .followRedirects(true)
                        .followSslRedirects(true)
                        .addInterceptor(new HeaderInterceptor())
                        .addInterceptor(new GzipInterceptor())
                        .build();
            }
            return gzipClient;
        }
    }

    public static Call get(String url, Map<String, String> params, Map<String, String> headers, String tag) {
        Request request = buildGetRequest(url, params, headers, tag);
        return HttpClient.getCachedClient().newCall(request);
    }

    /**
     * Example: url "u" with params {"q":"a b"} becomes "u?q=a%20b"; keys are appended unencoded
     * while values go through Uri.encode, and pair order follows the map's iteration order.
     */
    public static Request buildGetRequest(String url, Map<String, String> params, Map<String, String> headers, String tag) {
        StringBuilder urlBuilder = new StringBuilder(url);
        if (params != null && params.size() > 0) {
            urlBuilder.append("?");
            Iterator<String> it = params.keySet().iterator();
            // The first pair is written without "&" and the rest with it, so no stray separator
            // appears.
            if (it.hasNext()) {
                String key = it.next();
                urlBuilder.append(key).append("=").append(Uri.encode(params.get(key)));
            }
            while (it.hasNext()) {
                String key = it.next();
                urlBuilder.append("&").append(key).append("=").append(Uri.encode(params.get(key)));
            }
            logRequest(url, urlBuilder.toString(), headers, tag);
        } else {
            logRequest(url, null, headers, tag);
        }
        //GET
        Request.Builder builder = new Request.Builder();
        builder.url(urlBuilder.toString());
        builder.get();
        builder.tag(tag);

        if (headers != null && headers.size() > 0) {
            for (String s : headers.keySet()) {
                builder.addHeader(s, headers.get(s));
            }
        }
        // This addHeader plus header() in HeaderInterceptor leaves apptype with a single value on
        // the cached client, since header() replaces existing values.
        builder.addHeader("apptype", String.valueOf(AppController.getInstance().getComponents().getSession().getAppType()));
        builder.addHeader("conn", connectionType());
        return builder.build();
    }

    public static Call putJson(String url, String json, Map<String, String> headers, String tag) {
        // A null json sends an empty body with an explicit Content-Length of 0 instead of failing.
        RequestBody defaultPutBody = RequestBody.create(jsonMediaType, new byte[0]);
        RequestBody body = defaultPutBody;

        if (json != null) {
            body = RequestBody.create(jsonMediaType, json);
        }

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.put(body);
        builder.tag(tag);

        if (headers != null && headers.size() > 0) {
            for (String s : headers.keySet()) {
                builder.addHeader(s, headers.get(s));
            }
        }
        if (json == null) {
            builder.addHeader("Content-Length", "0");
        }
        logRequest(url, json, headers, tag);
        builder.addHeader("apptype", String.valueOf(AppController.getInstance().getComponents().getSession().getAppType()));
        builder.addHeader("conn", connectionType());
        return HttpClient.getCachedClient().newCall(builder.build());
    }

    public static Call postJson(String url, String json, Map<String, String> headers, String tag) {
        // Unlike putJson, json is not checked for null here.
        RequestBody body = RequestBody.create(jsonMediaType, json);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        builder.tag(tag);

        if (headers != null && headers.size() > 0) {
            for (String s : headers.keySet()) {
                builder.addHeader(s, headers.get(s));
            }
        }

        logRequest(url, json, headers, tag);
        builder.addHeader("apptype", String.valueOf(AppController.getInstance().getComponents().getSession().getAppType()));
        builder.addHeader("conn", connectionType());
        return HttpClient.getCachedClient().newCall(builder.build());
    }


    /**
     * Streams the input as application/zip over the plain client, so only the caller's headers are
     * sent; length becomes the Content-Length and is not compared with what the stream yields.
     */
    public static Call putStream(String url, final InputStream fileInputStream, final long length, Map<String, String> headers, String tag) {
        RequestBody streamBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/zip");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    if (fileInputStream != null) {
                        source = Okio.source(fileInputStream);
                        sink.writeAll(source);
                    }
                } finally {
                    // The source wraps the caller's stream, so closing it here also closes that
                    // stream after writing, even when writing throws.
                    Util.closeQuietly(source);
                }
            }

            @Override
            public long contentLength() {
                return length;
            }
        };

        logRequest(url, null, headers, BatchUploader.TAG);

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.put(streamBody);
        builder.tag(tag);

        if (headers != null && headers.size() > 0) {
            for (String s : headers.keySet()) {
                builder.addHeader(s, headers.get(s));
            }
        }

        return HttpClient.getPlainClient().newCall(builder.build());
    }

    /**
     * Any state other than Wi-Fi, including no connection, reports "cell".
     */
    private static String connectionType() {
        return NetworkUtils.isOnWifi(AppController.getInstance().getContext()) ? "wifi" : "cell";
    }

    /**
     * Reads one byte at a time until read returns -1, then closes the stream and ignores any close
     * error; a null stream gives an empty array.
     */
    public static byte[] readAll(InputStream is) throws IOException {
        if (is == null) return new byte[0];
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            int i;
            while ((i = is.read()) >= 0) os.write(i);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        return os.toByteArray();
    }

    public static Call postGzip(String url, String body, Map<String, String> headers, String tag) {
        // body must be non-null because getBytes is called on it; the bytes are plain UTF-8 here
        // and GzipInterceptor on the gzip client compresses them on the way out.
        RequestBody requestBody = RequestBody.create(xGzipMediaType, body.getBytes(StandardCharsets.UTF_8));
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.header("Content-Encoding", "gzip");
        builder.header("Content-Type", "application/x-gzip");
        builder.post(requestBody);
        builder.tag(tag);

        if (headers != null && headers.size() > 0) {
            for (String s : headers.keySet()) {
                builder.addHeader(s, headers.get(s));
            }
        }

        logRequest(url, body, headers, tag);
        builder.addHeader("apptype", String.valueOf(AppController.getInstance().getComponents().getSession().getAppType()));
        builder.addHeader("conn", connectionType());
        return HttpClient.getGzipClient().newCall(builder.build());
    }


    /**
     * Sends the array's bytes with no caller headers, no tag and no apptype or conn header, over
     * the plain client.
     */
    public static Call putBytes(String url, ByteArrayOutputStream baos, String tag) {
        RequestBody requestBody = RequestBody.create(gzipMediaType, baos.toByteArray());
        final Request request = new Request.Builder()
                .url(url)
                .put(requestBody)
                .build();
        logRequest(url, null, null, tag);
        return HttpClient.getPlainClient().newCall(request);
    }

    static class HeaderInterceptor implements Interceptor {
        private HeaderInterceptor() {
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            // Runs on each request sent through the cached and gzip clients, rewriting its headers
            // before it proceeds.
            return chain.proceed(addAuthHeaders(chain.request()));
        }
    }

    /**
     * header() replaces existing values, so a caller's own apptype is always overwritten, and so
     * is its Authorization unless need_t is present.
     */
    private static Request addAuthHeaders(Request request) {
        Request.Builder builder = request.newBuilder();
        builder.header("apptype", String.valueOf(AppController.getInstance().getComponents().getSession().getAppType()));
        // Requests that carry a "need_t" header go out without the auth token
        if (request.headers().get("need_t") == null) {
            builder.header("Authorization", AppController.getInstance().getComponents().getSession().getAuthToken());
        }
        return builder.build();
    }

    static class GzipInterceptor implements Interceptor {
        public GzipInterceptor() {
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();

            // The body is compressed first and then buffered, so the compressed size is known and
            // can be sent as Content-Length rather than an unknown length.
            Request gzipRequest = originalRequest
                    .newBuilder()
                    .header("Content-Encoding", "gzip")
                    .header("Content-Type", "application/x-gzip")
                    .method(originalRequest.method(), bufferBody(gzipBody(originalRequest.body())))
                    .build();

            gzipRequest.headers().names();
            return chain.proceed(gzipRequest);
        }

        /**
         * Writes the wrapped body once into memory and replays a snapshot, so each writeTo call
         * sends the same bytes without consuming the buffer.
         */
        private RequestBody bufferBody(final RequestBody body) throws IOException {
            final Buffer buffer = new Buffer();
            body.writeTo(buffer);
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public long contentLength() {
                    return buffer.size();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    sink.write(buffer.snapshot());
                }
            };

        }

        /**
         * Reports length -1, meaning unknown; closing the gzip sink finishes the compressed
         * stream, so it comes after the body is written.
         */
        private RequestBody gzipBody(final RequestBody body) {
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    BufferedSink gzip = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzip);
                    gzip.close();
                }

                @Override
                public long contentLength() {
                    return -1L;
                }
            };
        }
    }


    private static final MediaType formMediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    static final MediaType markdownMediaType = MediaType.parse("text/x-markdown; charset=utf-8");
    static final MediaType xGzipMediaType = MediaType.parse("application/x-gzip");
    static final MediaType gzipMediaType = MediaType.parse("application/gzip");

    public static void logInfo(String title, String message) {
    }

    public static void logError(String title, String message) {
    }

    private static void logRequest(String url, String content, Map<String, String> headers, String tag) {
    }

    /**
     * Collects the tags of running and queued calls on the plain client only, cast to String; the
     * set merges duplicate tags.
     */
    public static HashSet<String> activeTags() {
        ArrayList<Call> calls = new ArrayList<>();
        calls.addAll(HttpClient.getPlainClient().dispatcher().runningCalls());
        calls.addAll(HttpClient.getPlainClient().dispatcher().queuedCalls());

        HashSet<String> tags = new HashSet<>();
        for (Call call : calls) {
            tags.add((String) call.request().tag());
        }

        return tags;
    }
}
