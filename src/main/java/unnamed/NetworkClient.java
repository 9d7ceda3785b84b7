/*
 * Static HTTP helpers that run an HttpClient call synchronously and pass the status, a buffered
 * body stream, the request hash and a from-cache flag to a ResponseListener. In every
 * listener-based method, the stream and the Response are closed in a finally block after the
 * callback returns. Listeners must therefore read the body before they return. A response with no
 * body is reported as 404 with a null stream. Failure statuses are logged as server_request_fail
 * events, but they still reach the listener.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import okhttp3.Response;

import unnamed.EventLogger.EventType;

public class NetworkClient {
    public static final String TAG = "ip";

    /**
     * Sends content as JSON through HttpClient.postJson. A null listener throws
     * IllegalArgumentException before any network work. An IOException from execute reaches the
     * caller after cleanup.
     */
    public static void post(String url, String content, Map<String, String> headers, String requestHash, ResponseListener listener) throws IOException {
        if (listener == null) {
            throw new IllegalArgumentException("null listener");
        }

        InputStream is = null;
        Response response = null;
        try {
            response = HttpClient.postJson(url, content, headers, requestHash).execute();
            if (response.body() != null) {
                int statusCode = response.code();
                // Only 200 counts as success here, so other 2xx codes such as 201 are logged as
                // failures, although their body is still passed on.
                if (response.code() != HttpURLConnection.HTTP_OK) {
                    is = new BufferedInputStream(response.body().byteStream());
                    logFailure(url, statusCode);
                } else {
                    is = new BufferedInputStream(response.body().byteStream());
                }

                // The stream is valid only during this call and is closed in the finally block
                // once onResponse returns.
                listener.onResponse(statusCode, is, requestHash, isCachedResponse(response));
            } else {
                // A missing body is reported as HTTP_NOT_FOUND (404), whatever the real status
                // was.
                listener.onResponse(HttpURLConnection.HTTP_NOT_FOUND, null, requestHash, isCachedResponse(response));
            }
        } finally {
            // Errors while closing are ignored, so they cannot hide an exception thrown by execute
            // or by the listener.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
            // Closing the Response releases its connection, and this runs even if the listener
            // throws.
            if (response != null) {
                response.close();
            }

        }
    }

    /**
     * Follows the same flow and rules as post, but builds the request with HttpClient.postGzip.
     */
    public static void put(String url, String content, Map<String, String> headers, String requestHash, ResponseListener listener) throws IOException {
        if (listener == null) {
            throw new IllegalArgumentException("null listener");
        }

        InputStream is = null;
        Response response = null;
        try {
            response = HttpClient.postGzip(url, content, headers, requestHash).execute();
            if (response.body() != null) {
                int statusCode = response.code();
                if (response.code() != HttpURLConnection.HTTP_OK) {
                    is = new BufferedInputStream(response.body().byteStream());
                    logFailure(url, statusCode);
                } else {
                    is = new BufferedInputStream(response.body().byteStream());
                }

                listener.onResponse(statusCode, is, requestHash, isCachedResponse(response));
            } else {
                listener.onResponse(HttpURLConnection.HTTP_NOT_FOUND, null, requestHash, isCachedResponse(response));
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
            if (response != null) {
                response.close();
            }

        }
    }

    /**
     * Compresses the UTF-8 bytes of body in memory, then sends the compressed bytes through
     * HttpClient.putBytes. In this method the null-listener check runs after compression and not
     * before it.
     */
    public static void postGzip(String url, String body, String requestHash, ResponseListener listener) throws IOException {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gos = new GZIPOutputStream(baos);
        gos.write(data);
        // Closing the GZIPOutputStream writes the gzip trailer, so baos holds a complete gzip
        // stream only after this call.
        gos.close();


        InputStream is = null;
        Response response = null;
        try {
            if (listener == null) {
                throw new IllegalArgumentException("null listener");
            }
            response = HttpClient.putBytes(url, baos, requestHash).execute();
            if (response.body() != null) {
                int statusCode = response.code();
                if (response.code() != HttpURLConnection.HTTP_OK) {
                    is = new BufferedInputStream(response.body().byteStream());
                    logFailure(url, statusCode);
                } else {
                    is = new BufferedInputStream(response.body().byteStream());
                }

                listener.onResponse(statusCode, is, requestHash, isCachedResponse(response));
            } else {
                listener.onResponse(HttpURLConnection.HTTP_NOT_FOUND, null, requestHash, isCachedResponse(response));
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
            if (response != null) {
                response.close();
            }

        }
    }

    /**
     * A GET with optional cache headers. Here success means any 2xx status (isSuccessful), not
     * only 200, and failures are logged with a "none successful" message.
     */
    public static void get(String endPoint, Map<String, String> cacheHeaders, String requestHash, ResponseListener listener) throws IOException {
        if (listener == null) {
            throw new IllegalArgumentException("null listener");
        }

        InputStream is = null;
        Response response = null;
        try {
            response = HttpClient.get(endPoint, null, cacheHeaders, requestHash).execute();
            if (response.body() != null) {
                int statusCode = response.code();
                if (response.isSuccessful()) {
                    is = new BufferedInputStream(response.body().byteStream());
                } else {
                    is = new BufferedInputStream(response.body().byteStream());
                    EventLogger.getInstance().logEvent(EventType.server_request_fail, "none successful: " + endPoint + " ,er code: " + statusCode);
                }

                listener.onResponse(statusCode, is, requestHash, isCachedResponse(response));
            } else {
                listener.onResponse(HttpURLConnection.HTTP_NOT_FOUND, null, requestHash, isCachedResponse(response));
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Returns the body stream without a listener and without closing anything, so the caller owns
     * the stream and must close it. It returns null when the response has no body.
     */
    public static BufferedInputStream getStream(String endPoint, String requestHash) throws IOException {
        InputStream is = null;
        Response response = HttpClient.get(endPoint, null, null, requestHash).execute();
        if (response.body() != null) {
            int statusCode = response.code();
            if (response.isSuccessful()) {
                is = new BufferedInputStream(response.body().byteStream());
            } else {
                is = new BufferedInputStream(response.body().byteStream());
                logFailure(endPoint, response.code());
            }
        }

        // The cast holds because is is only ever assigned a BufferedInputStream or left null.
        return (BufferedInputStream) is;

    }

    /**
     * Follows the same flow as post but sends through HttpClient.putJson.
     */
    public static void request(String url, String content, Map<String, String> headers, String requestHash, ResponseListener listener) throws IOException {
        if (listener == null) {
            throw new IllegalArgumentException("null listener");
        }

        InputStream is = null;
        Response response = null;
        try {
            response = HttpClient.putJson(url, content, headers, requestHash).execute();
            if (response.body() != null) {
                if (response.code() != HttpURLConnection.HTTP_OK) {
                    is = new BufferedInputStream(response.body().byteStream());
                    logFailure(url, response.code());
                } else {
                    is = new BufferedInputStream(response.body().byteStream());
                }

                listener.onResponse(response.code(), is, requestHash, isCachedResponse(response));
            } else {
                listener.onResponse(HttpURLConnection.HTTP_NOT_FOUND, null, requestHash, isCachedResponse(response));
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
            if (response != null) {
                response.close();
            }

        }
    }

    public static String connectionType() {
        // Returns "wifi" when NetworkUtils reports Wi-Fi and "cell" for any other result.
        return NetworkUtils.isOnWifi(AppController.getInstance().getContext()) ? "wifi" : "cell";
    }

    private static void logFailure(String endPoint, int code) {
        EventLogger.getInstance().logEvent(EventType.server_request_fail, "url:" + endPoint + " ,er code: " + code);
    }

    private static boolean isCachedResponse(Response response) {
        // True only when OkHttp served the response wholly from cache: a cache response exists and
        // no network response was made. A conditional request that revalidated with the server has
        // both, so it counts as not cached.
        return response != null && response.cacheResponse() != null && response.networkResponse() == null;
    }

    /**
     * Called synchronously on the calling thread. The stream can be null when the body was
     * missing, and it is closed after the call returns.
     */
    public interface ResponseListener {
        void onResponse(int statusCode, InputStream is, String requestHash, boolean isCached);
    }
}
