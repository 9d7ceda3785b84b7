/*
 * Serves access tokens for the app's account type to the Android account manager. getAuthToken
 * reads the cached token and its expiry from the account's user data. When the token is missing or
 * expired and a refresh token is stored, it calls the refresh endpoint up to TOKEN_REFRESH_COUNT
 * times, records attempt timings as analytics properties, and stores the new token. A refresh the
 * server rejects clears the primary user and the stored refresh token, then notifies the
 * session-expired listener. A network failure on the final attempt leaves stored state as it was.
 * The other account operations are unsupported or report no features.
 */
package io.moj.mobile.android.motion.service.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.segment.analytics.Properties;

import io.moj.java.sdk.auth.AccessToken;
import io.moj.java.sdk.auth.OnAccessTokenExpiredListener;
import io.moj.java.sdk.logging.Log;
import io.moj.java.sdk.model.response.AuthResponse;
import io.moj.mobile.android.motion.App;
import io.moj.mobile.android.motion.R;
import io.moj.mobile.android.motion.analytics.Event;
import io.moj.mobile.android.motion.data.preferences.Preference;
import io.moj.mobile.android.motion.util.AccountUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implementation of Android's {@link AbstractAccountAuthenticator} for the app's
 * account type. Hands out stored access tokens and refreshes expired ones
 * using the stored refresh token.
 *
 * @see AbstractAccountAuthenticator
 */
public class MojioAccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Logging tag
     */
    private static final String TAG = MojioAccountAuthenticator.class.getSimpleName();

    /**
     * Maximum refresh attempts per getAuthToken call; the loop counts from 1 up to this value
     * inclusive.
     */
    private static final int TOKEN_REFRESH_COUNT = 3;

    /**
     * Package-private so MojioAuthenticator in the same package can read and write the login phone
     * number under this key.
     */
    static final String KEY_LOGIN_PHONE_NUMBER = "KEY_LOGIN_PHONE_NUMBER";
    public static final String KEY_DATABASE_KEY = "KEY_DATABASE_KEY";
    /**
     * The expiry is stored as epoch milliseconds written in decimal digits; getExpiresIn subtracts
     * the current time from it.
     */
    public static final String KEY_EXPIRES_TIMESTAMP = "KEY_EXPIRES_TIMESTAMP";
    public static final String KEY_REFRESH_TOKEN = "KEY_REFRESH_TOKEN";
    public static final String KEY_ENVIRONMENT = "KEY_ENVIRONMENT";

    /**
     * Context used throughout the class
     */
    private Context context;
    private OnAccessTokenExpiredListener listener;

    /**
     * Package-private. The listener is called only after a refresh that the server answered
     * without success.
     */
    MojioAccountAuthenticator(Context context, OnAccessTokenExpiredListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Not supported
     */
    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                             String authTokenType, String[] requiredFeatures, Bundle options) {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported
     */
    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response,
                                     Account account, Bundle options) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the stored access token if it has not expired. Otherwise tries to
     * refresh it with the stored refresh token, retrying up to
     * {@link #TOKEN_REFRESH_COUNT} times.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                               String authTokenType, Bundle options) {

        final AccountManager accountManager = AccountManager.get(context);

        String accessToken = accountManager.peekAuthToken(account, authTokenType);
        final String expiresTimestampStr = accountManager.getUserData(account, KEY_EXPIRES_TIMESTAMP);
        // A missing or non-numeric expiry becomes 0. This value only feeds analytics and the
        // result bundle unless a successful refresh replaces it.
        long expiresTimestamp = !TextUtils.isEmpty(expiresTimestampStr) && TextUtils.isDigitsOnly(expiresTimestampStr)
                ? Long.parseLong(expiresTimestampStr)
                : 0;

        // A token counts as valid only if it is non-empty and its stored expiry is still in the
        // future. isExpired re-reads the expiry and treats missing data as expired.
        boolean authTokenValid = !TextUtils.isEmpty(accessToken) && !isExpired(account);

        AccessToken refreshedToken = null;

        //if the token is expired, try refreshing the token
        final String refreshToken = !authTokenValid ? accountManager.getUserData(account, KEY_REFRESH_TOKEN) : null;
        if (!TextUtils.isEmpty(refreshToken)) {
            Properties properties = new Properties();
            Response<AuthResponse> refreshTokenResponse = null;
            // Holds the start time of the latest attempt. On success the new expiry counts from
            // it: an attempt starting at 1,000,000 ms with expiresIn 3600 gives 1,000,000 +
            // 3,600,000 = 4,600,000 ms.
            long lastRefreshTokenRetryTime = 0l;
            // This reflects only the last attempt. An IOException sets it, while a call that
            // returns any response, even an error status, clears it.
            boolean refreshNetworkError = false;
            properties.putValue("Access_token_expiry_time", expiresTimestamp);
            properties.putValue("Refresh_token_start_time", System.currentTimeMillis());
            for (int refreshTokenRetryCount = 1; refreshTokenRetryCount <= TOKEN_REFRESH_COUNT; refreshTokenRetryCount++) {
                lastRefreshTokenRetryTime = System.currentTimeMillis();
                // A new Call is built on each attempt, because a Retrofit Call can be executed
                // only once.
                Call<AuthResponse> refreshTokenCall = getApp().getMojioClient().auth().refresh("refresh_token", refreshToken, "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", getApp().getDeviceIdProvider().getId());
                try {
                    Log.i(TAG, "Access token expired, refresh attempt #" + refreshTokenRetryCount);
                    refreshTokenResponse = refreshTokenCall.execute();
                    refreshNetworkError = false;
                } catch (IOException e) {
                    refreshNetworkError = true;
                    Log.i(TAG, "Refresh attempt #" + refreshTokenRetryCount + " failed. Error: " + e.getMessage());
                }
                // Records each attempt's duration in milliseconds, keyed by its attempt number.
                properties.putValue("Refresh_token_retry_attempt_" + refreshTokenRetryCount, System.currentTimeMillis() - lastRefreshTokenRetryTime);
                // The loop stops at the first 2xx response. Error responses and IOExceptions both
                // keep it going until the attempts run out.
                if (refreshTokenResponse != null && refreshTokenResponse.isSuccessful())
                    break;
            }
            final boolean refreshTokenSuccessful = refreshTokenResponse != null && refreshTokenResponse.isSuccessful();
            if (refreshTokenSuccessful) {
                Event.APP_TOKEN_VERIFICATION_SUCCESS.track(context, properties);
                final AuthResponse authResponse = refreshTokenResponse.body();
                accessToken = authResponse != null ? authResponse.getAccessToken() : null;
                expiresTimestamp = lastRefreshTokenRetryTime + TimeUnit.SECONDS.toMillis(authResponse != null ? authResponse.getExpiresIn() : 0);
                refreshedToken = new AccessToken(
                        accessToken,
                        authResponse != null ? authResponse.getRefreshToken() : null,
                        expiresTimestamp
                );
                authTokenValid = true;
            } else if (!refreshNetworkError) {

                // After every attempt fails with a server response, the primary user preference and the stored refresh
                // token are cleared, and the listener is told the session has expired.
                Event.APP_TOKEN_VERIFICATION_FAILURE.track(context, properties);

                Log.d(TAG, "Error refreshing access token.");

                Preference.PRIMARY_USER.setValue(context, null, false);

                accountManager.setUserData(account, KEY_REFRESH_TOKEN, null);

                listener.onAccessTokenExpired();
            }
        }

        // The new token is persisted only after a successful refresh, tagged with the client's
        // current environment. Otherwise the account keeps whatever it had.
        if (refreshedToken != null) {
            AccountUtils.INSTANCE.storeAccessToken(context, account, refreshedToken, getApp().getMojioClient().getEnvironment());
        }

        // The bundle always names the account. The token and expiry are added only when valid, so
        // a caller sees a missing KEY_AUTHTOKEN on failure.
        final Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);

        if (authTokenValid) {
            result.putString(AccountManager.KEY_AUTHTOKEN, accessToken);
            result.putLong(KEY_EXPIRES_TIMESTAMP, expiresTimestamp);
        }

        Log.d(TAG, "Returning authenticator result: " + result.keySet());

        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return context.getString(R.string.app_authenticator_label);
    }

    /**
     * Not supported
     */
    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response,
                                    Account account, String authTokenType, Bundle options) {
        throw new UnsupportedOperationException();
    }

    /**
     * Reports that none of the requested features are supported.
     */
    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response,
                              Account account, String[] features) {
        // The answer is false whatever features are asked about.
        final Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    /**
     * Returns the lock owned by the app-wide authenticator, the same one it guards its account and
     * temp token with.
     */
    private ReadWriteLock getLock() {
        return getApp().getAuthenticator().getReadWriteLock();
    }

    private boolean isExpired(Account account) {
        return getExpiresIn(account) <= 0l;
    }

    /**
     * Milliseconds left until the stored expiry: a stored 5,000 at current time 4,000 gives 1,000.
     * Missing or non-digit data gives 0, which isExpired counts as expired.
     */
    private long getExpiresIn(Account account) {
        final AccountManager accountManager = AccountManager.get(context);
        final String expiresTimestampStr = accountManager.getUserData(account, KEY_EXPIRES_TIMESTAMP);
        if (!TextUtils.isEmpty(expiresTimestampStr) && TextUtils.isDigitsOnly(expiresTimestampStr)) {
            return Long.parseLong(expiresTimestampStr) - System.currentTimeMillis();
        }

        return 0l;
    }

    /**
     * This is an unchecked cast: it throws ClassCastException when the application is not App.
     */
    private App getApp() {
        return (App) context.getApplicationContext();
    }

}
