/*
 * Stand-in for the vendor client library io.moj.java.sdk (the client); written from the app's calls.
 */
package io.moj.java.sdk;

import com.google.gson.Gson;
import io.moj.java.sdk.auth.AccessToken;
import io.moj.java.sdk.auth.AuthInterceptor;
import io.moj.java.sdk.auth.Authenticator;
import io.moj.java.sdk.auth.Client;
import io.moj.java.sdk.auth.DeviceIdProvider;
import io.moj.java.sdk.auth.OnAccessTokenExpiredListener;
import io.moj.java.sdk.logging.LoggingInterceptor;
import io.moj.java.sdk.model.User;
import io.moj.java.sdk.model.interfaces.Base64Decoder;
import io.moj.java.sdk.model.response.AuthResponse;
import io.moj.java.sdk.websocket.MojioWebSocketApi;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit APIs against the environment's URLs: rest, storage and push with the
 * authenticator's bearer token, auth (OAuth2 grants, accounts) without it; and the websocket
 * streams. Subclasses add their APIs in {@link #initAuthenticatedApis(Retrofit.Builder)}, which the
 * constructor calls with the shared, signed builder.
 */
public class MojioClient {
    private static final String TAG = "MojioClient";
    private static final String GRANT_PASSWORD = "password";

    private final Environment environment;
    private final Client client;
    private final Gson gson;
    private final Base64Decoder base64Decoder;
    private final Authenticator authenticator;
    private final Interceptor clientInterceptor;
    private final Executor callbackExecutor;
    private final List<String> acceptedTenants;
    private final String userAgent;
    private final DeviceIdProvider deviceIdProvider;
    private final AuthInterceptor authInterceptor;
    private final OkHttpClient httpClient;
    private final OkHttpClient authenticatedHttpClient;
    private final Retrofit authRetrofit;

    private MojioRestApi restApi;
    private MojioStorageApi storageApi;
    private MojioPushApi pushApi;
    private MojioAuthApi authApi;
    private MojioWebSocketApi webSocketApi;
    private OnAccessTokenExpiredListener onAccessTokenExpiredListener;

    public MojioClient(Environment environment, Client client, Gson gson, Base64Decoder base64Decoder,
                       Authenticator authenticator, Interceptor interceptor, ExecutorService requestExecutor,
                       Executor callbackExecutor, boolean logging, Integer timeout, List<String> acceptedTenants,
                       String userAgent, DeviceIdProvider deviceIdProvider) {
        if (environment == null) throw new IllegalArgumentException("environment is required");
        this.environment = environment;
        this.client = client;
        this.gson = gson != null ? gson : new Gson();
        this.base64Decoder = base64Decoder;
        this.authenticator = authenticator;
        this.clientInterceptor = interceptor;
        this.callbackExecutor = callbackExecutor != null ? callbackExecutor : mainThreadExecutor();
        this.acceptedTenants = acceptedTenants;
        this.userAgent = userAgent;
        this.deviceIdProvider = deviceIdProvider;
        this.authInterceptor = new AuthInterceptor(authenticator);

        OkHttpClient.Builder http = new OkHttpClient.Builder();
        if (requestExecutor != null) http.dispatcher(new Dispatcher(requestExecutor));
        if (timeout != null) {
            http.connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeout, TimeUnit.MILLISECONDS);
        }
        http.addInterceptor(new MojioInterceptor(userAgent));
        if (interceptor != null) http.addInterceptor(interceptor);
        if (logging) http.addInterceptor(new LoggingInterceptor(TAG));
        this.httpClient = http.build();
        this.authenticatedHttpClient = httpClient.newBuilder().addInterceptor(authInterceptor).build();

        this.authRetrofit = newRetrofitBuilder(httpClient).baseUrl(withSlash(environment.getAccountsUrl())).build();
        this.authApi = authRetrofit.create(MojioAuthApi.class);
        this.webSocketApi = new MojioWebSocketApi(authenticatedHttpClient, environment.getWsUrl(), authenticator);

        initAuthenticatedApis(newRetrofitBuilder(authenticatedHttpClient));
    }

    /**
     * On a phone Retrofit hands answers to the main thread; it finds the phone by the Dalvik VM's
     * name, which a JVM host (Robolectric) does not give, so the main looper is asked directly.
     */
    private static Executor mainThreadExecutor() {
        try {
            final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
            return main::post;
        } catch (Throwable notAndroid) {
            return null;
        }
    }

    private Retrofit.Builder newRetrofitBuilder(OkHttpClient okHttpClient) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson));
        if (callbackExecutor != null) builder.callbackExecutor(callbackExecutor);
        return builder;
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    /** Builds the signed APIs from the shared builder; subclasses call super and add theirs. */
    protected void initAuthenticatedApis(Retrofit.Builder retrofitBuilder) {
        if (retrofitBuilder == null) return;
        restApi = retrofitBuilder.baseUrl(withSlash(environment.getApiUrl())).build().create(MojioRestApi.class);
        storageApi = retrofitBuilder.baseUrl(withSlash(environment.getApiUrl())).build().create(MojioStorageApi.class);
        pushApi = retrofitBuilder.baseUrl(withSlash(environment.getPushUrl())).build().create(MojioPushApi.class);
    }

    public MojioRestApi rest() {
        return restApi;
    }

    public MojioStorageApi storage() {
        return storageApi;
    }

    public MojioPushApi push() {
        return pushApi;
    }

    public MojioAuthApi auth() {
        return authApi;
    }

    public MojioWebSocketApi webSocket() {
        return webSocketApi;
    }

    /**
     * Signs in with the OAuth2 password grant, hands the token to the authenticator and then
     * fetches the signed-in user ("me").
     */
    public Call<User> login(String username, String password) {
        return new LoginCall(username, password);
    }

    public Environment getEnvironment() {
        return environment;
    }

    public Authenticator getAuthenticator() {
        return authenticator;
    }

    protected Interceptor getClientInterceptor() {
        return clientInterceptor;
    }

    public Gson getGson() {
        return gson;
    }

    public Base64Decoder getBase64Decoder() {
        return base64Decoder;
    }

    public List<String> getAcceptedTenants() {
        return acceptedTenants;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public DeviceIdProvider getDeviceIdProvider() {
        return deviceIdProvider;
    }

    public OnAccessTokenExpiredListener getOnAccessTokenExpiredListener() {
        return onAccessTokenExpiredListener;
    }

    public void setOnAccessTokenExpiredListener(OnAccessTokenExpiredListener listener) {
        this.onAccessTokenExpiredListener = listener;
        authInterceptor.setOnAccessTokenExpiredListener(listener);
    }

    /** Cancels every queued and running call of this client. */
    public void cancelAll() {
        httpClient.dispatcher().cancelAll();
        authenticatedHttpClient.dispatcher().cancelAll();
    }

    public int getPendingCallCount() {
        int count = httpClient.dispatcher().runningCallsCount() + httpClient.dispatcher().queuedCallsCount();
        if (authenticatedHttpClient.dispatcher() != httpClient.dispatcher()) {
            count += authenticatedHttpClient.dispatcher().runningCallsCount() + authenticatedHttpClient.dispatcher().queuedCallsCount();
        }
        return count;
    }

    /** Token grant, then GET me: one call to the caller. */
    private final class LoginCall implements Call<User> {
        private final String username;
        private final String password;
        private volatile boolean executed;
        private volatile boolean canceled;
        private volatile Call<?> current;

        LoginCall(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        public Response<User> execute() throws IOException {
            synchronized (this) {
                if (executed) throw new IllegalStateException("Already executed.");
                executed = true;
            }
            Call<AuthResponse> tokenCall = authApi.login(GRANT_PASSWORD, username, password,
                    client != null ? client.getKey() : null, client != null ? client.getSecret() : null, null);
            current = tokenCall;
            if (canceled) throw new IOException("Canceled");
            Response<AuthResponse> tokenResponse = tokenCall.execute();
            AuthResponse auth = tokenResponse.body();
            if (!tokenResponse.isSuccessful() || auth == null || auth.getAccessToken() == null) {
                okhttp3.ResponseBody errorBody = tokenResponse.errorBody();
                int code = tokenResponse.isSuccessful() ? 500 : tokenResponse.code();
                return Response.error(errorBody != null ? errorBody
                        : okhttp3.ResponseBody.create(null, ""), tokenResponse.raw().newBuilder().code(code).build());
            }
            long expires = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(auth.getExpiresIn());
            if (authenticator != null) {
                authenticator.setAccessToken(new AccessToken(auth.getAccessToken(), auth.getRefreshToken(), expires));
            }
            Call<User> userCall = restApi.getUser();
            current = userCall;
            if (canceled) throw new IOException("Canceled");
            return userCall.execute();
        }

        @Override
        public void enqueue(final Callback<User> callback) {
            final Executor deliver = callbackExecutor != null ? callbackExecutor : authRetrofit.callbackExecutor();
            httpClient.dispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Response<User> response = execute();
                        post(deliver, new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(LoginCall.this, response);
                            }
                        });
                    } catch (final Exception e) {
                        post(deliver, new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(LoginCall.this, e);
                            }
                        });
                    }
                }
            });
        }

        private void post(Executor executor, Runnable runnable) {
            if (executor != null) executor.execute(runnable);
            else runnable.run();
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            canceled = true;
            Call<?> call = current;
            if (call != null) call.cancel();
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<User> clone() {
            return new LoginCall(username, password);
        }

        @Override
        public Request request() {
            return new Request.Builder().url(withSlash(environment.getAccountsUrl()) + "oauth2/token").build();
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }

    /** Collects the client's settings; subclasses read the fields in their build(). */
    public static class Builder {
        protected Client client;
        protected Environment environment;
        protected Gson gson;
        protected Base64Decoder base64Decoder;
        protected Authenticator authenticator;
        protected Interceptor interceptor;
        protected ExecutorService requestExecutor;
        protected Executor callbackExecutor;
        protected boolean logging;
        protected Integer timeout;
        protected List<String> acceptedTenants;
        protected String userAgent;
        protected DeviceIdProvider deviceIdProvider;

        public Builder(String clientKey, String clientSecret) {
            this.client = new Client(clientKey, clientSecret);
        }

        public Builder environment(Environment environment) {
            this.environment = environment;
            return this;
        }

        public Builder gson(Gson gson) {
            this.gson = gson;
            return this;
        }

        public Builder base64Decoder(Base64Decoder base64Decoder) {
            this.base64Decoder = base64Decoder;
            return this;
        }

        public Builder authenticator(Authenticator authenticator) {
            this.authenticator = authenticator;
            return this;
        }

        public Builder interceptor(Interceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public Builder requestExecutor(ExecutorService requestExecutor) {
            this.requestExecutor = requestExecutor;
            return this;
        }

        public Builder callbackExecutor(Executor callbackExecutor) {
            this.callbackExecutor = callbackExecutor;
            return this;
        }

        public Builder logging(boolean logging) {
            this.logging = logging;
            return this;
        }

        public Builder timeout(Integer timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder acceptedTenants(List<String> acceptedTenants) {
            this.acceptedTenants = acceptedTenants;
            return this;
        }

        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder deviceIdProvider(DeviceIdProvider deviceIdProvider) {
            this.deviceIdProvider = deviceIdProvider;
            return this;
        }

        public MojioClient build() {
            return new MojioClient(environment, client, gson, base64Decoder, authenticator, interceptor,
                    requestExecutor, callbackExecutor, logging, timeout, acceptedTenants, userAgent, deviceIdProvider);
        }
    }
}
