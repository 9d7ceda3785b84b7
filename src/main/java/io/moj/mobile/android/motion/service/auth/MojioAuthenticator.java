/*
 * Supplies and stores access tokens for API requests, backed by the Android account manager. It
 * tracks a single account of the app's type, loaded at construction and again whenever the system
 * broadcasts that accounts changed. A token set before any account exists is held in tempToken
 * until setUser creates the account; after that, the token and the database key live in the
 * account's user data. One reentrant read-write lock guards the account and temp token.
 * getAccessToken takes the write lock, so token fetches, which may block on a refresh through the
 * account authenticator, run one at a time.
 */
package io.moj.mobile.android.motion.service.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Patterns;

import io.moj.java.sdk.Environment;
import io.moj.java.sdk.auth.AccessToken;
import io.moj.java.sdk.auth.Authenticator;
import io.moj.java.sdk.logging.Log;
import io.moj.java.sdk.model.User;
import io.moj.mobile.android.motion.R;
import io.moj.mobile.android.motion.data.preferences.Preference;
import io.moj.mobile.android.motion.util.AccountUtils;
import io.moj.mobile.android.motion.util.EnvironmentUtils;
import io.moj.mobile.module.utility.android.mojio.UserUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MojioAuthenticator extends BroadcastReceiver implements Authenticator {

    private static final String TAG = MojioAuthenticator.class.getSimpleName();

    /**
     * Matches the system broadcast sent when the set of accounts on the device changes.
     */
    private static final IntentFilter INTENT_FILTER_ACCOUNTS_CHANGED = new IntentFilter(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION);

    /**
     * Shared with the account authenticator through getReadWriteLock.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    private Context context;
    private Environment environment;
    private Account account;
    /**
     * A token received before an account exists. It is cleared once setUser stores it, once it is
     * invalidated, or on logout.
     */
    private AccessToken tempToken;

    public MojioAuthenticator(Context context, Environment environment) {
        // Holding the application context ties the receiver registration to the app's lifetime
        // rather than to whatever context the caller passed.
        this.context = context.getApplicationContext();
        this.context.registerReceiver(this, INTENT_FILTER_ACCOUNTS_CHANGED);

        this.environment = environment;
        loadAccount();
    }

    public void onReceive(Context context, Intent intent) {
        if (AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION.equals(intent.getAction())) {
            Log.d(TAG, "onReceive(" + intent.getAction() + ")");
            // Another app or a settings change may have added or removed the account, so the
            // cached account is reloaded.
            loadAccount();
        }
    }

    @Override
    public void invalidateAccessToken(AccessToken accessToken) {
        Log.d(TAG, "invalidateAccessToken(" + accessToken + ")");
        lock.writeLock().lock();
        try {
            // Returning inside the try still releases the lock in the finally block.
            if (accessToken == null) {
                return;
            }

            //the tempToken is not yet stored to the account manager...
            if (tempToken != null && accessToken.equals(tempToken)) {
                tempToken = null;
            }

            final AccountManager accountManager = AccountManager.get(context);
            final String accountType = AccountUtils.INSTANCE.getMojioAccountType(context);
            accountManager.invalidateAuthToken(accountType, accessToken.getAccessToken());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public AccessToken getAccessToken() {
        lock.writeLock().lock();
        try {
            //a temp token is used until the account has been stored
            if (tempToken != null) {
                return tempToken;
            }

            if (account != null) {
                try {
                    final AccountManager accountManager = AccountManager.get(context);
                    final String accountType = AccountUtils.INSTANCE.getMojioAccountType(context);
                    // Blocks until the account manager returns a token, which goes through the
                    // account authenticator's getAuthToken and may trigger a refresh. The account
                    // type doubles as the token type, and false means no notification is shown on
                    // failure.
                    final String token = accountManager.blockingGetAuthToken(account, accountType, false);
                    final String expiresStr = accountManager.getUserData(account, MojioAccountAuthenticator.KEY_EXPIRES_TIMESTAMP);
                    // A missing expiry becomes 0.
                    final long expires = !TextUtils.isEmpty(expiresStr) ? Long.parseLong(expiresStr) : 0;
                    final String environmentStr = accountManager.getUserData(account, MojioAccountAuthenticator.KEY_ENVIRONMENT);
                    final Environment tokenEnvironment = EnvironmentUtils.INSTANCE.fromKey(context, environmentStr);

                    // A token stored for another API URL is withheld by returning null. If the
                    // token's environment, its URL or the current environment is null, the check
                    // is skipped and the token is returned.
                    if (tokenEnvironment != null
                            && tokenEnvironment.getApiUrl() != null
                            && this.environment != null
                            && !tokenEnvironment.getApiUrl().equals(this.environment.getApiUrl())) {
                        Log.w(TAG, "Stored token for " + tokenEnvironment + ", expecting " + this.environment + ". Invalidating...");
                        return null;
                    }

                    // The token string may be null if the account manager returned none; it is
                    // wrapped as is.
                    return new AccessToken(token, expires);
                } catch (IOException | OperationCanceledException | AuthenticatorException e) {
                    // These errors are logged, and the method falls through to return null.
                    Log.e(TAG, "Error getting auth token for signing request", e);
                }
            }

            return null;

        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void setAccessToken(AccessToken accessToken) {
        Log.d(TAG, "setAccessToken(" + accessToken + ")");
        final AccountUtils accountUtils = AccountUtils.INSTANCE;

        lock.writeLock().lock();
        try {
            if (account != null) {
                // Storing a new token on an existing account clears the database key first, then
                // writes the token with the current environment.
                setDatabaseKey(null);
                accountUtils.storeAccessToken(context, account, accessToken, environment);
            } else {
                // With no account yet, the token stays in memory only, until setUser or logout.
                tempToken = accessToken;
            }
        } finally {
            lock.writeLock().unlock();
        }

    }

    public ReadWriteLock getReadWriteLock() {
        return lock;
    }

    /**
     * Does nothing unless a temp token is pending, so on a fresh login it has to follow
     * setAccessToken. It then creates the account and consumes the temp token.
     */
    public void setUser(User user, String loginPhoneNumber) {
        Log.d(TAG, "setUser(" + user + ")");
        lock.writeLock().lock();
        try {
            if (tempToken != null) {
                storeAccount(tempToken, user, loginPhoneNumber);
                tempToken = null;
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void setPhoneNumber(String phoneNumber) {
        lock.writeLock().lock();
        try {
            if (account != null) {
                final AccountManager accountManager = AccountManager.get(context);
                // A null phone number leaves any stored value unchanged.
                if (phoneNumber != null) {
                    accountManager.setUserData(account, MojioAccountAuthenticator.KEY_LOGIN_PHONE_NUMBER, phoneNumber);
                }
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    public String getPhoneNumber() {
        lock.readLock().lock();
        try {
            if (account != null) {
                final AccountManager accountManager = AccountManager.get(context);
                return accountManager.getUserData(account, MojioAccountAuthenticator.KEY_LOGIN_PHONE_NUMBER);
            }
            return null;
        } finally {
            lock.readLock().unlock();
        }
    }

    public String getDatabaseKey() {
        lock.readLock().lock();
        try {
            if (account != null) {
                final AccountUtils accountUtils = AccountUtils.INSTANCE;
                return accountUtils.getDatabaseKey(context, account);
            }
            return null;
        } finally {
            lock.readLock().unlock();
        }
    }

    public void setDatabaseKey(String databaseKey) {
        lock.writeLock().lock();
        try {
            if (account != null) {
                final AccountUtils accountUtils = AccountUtils.INSTANCE;
                accountUtils.storeDatabaseKey(context, account, databaseKey);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Scans every account on the device, not only those of the app's type, and keeps the names
     * that match the email address pattern.
     */
    public Set<String> getEmails() {
        lock.readLock().lock();
        try {
            final Set<String> emails = new HashSet<>();
            final AccountManager accountManager = AccountManager.get(context);
            for (Account account : accountManager.getAccounts()) {
                if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                    emails.add(account.name);
                }
            }
            return emails;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * The database key is cleared while the account is still known, then the account and temp
     * token are forgotten in memory. The account stays in the account manager, so the next
     * accounts-changed broadcast loads it again.
     */
    public void logout() {
        setDatabaseKey(null);
        account = null;
        tempToken = null;
    }

    private void loadAccount() {
        lock.readLock().lock();
        try {
            final AccountUtils accountUtils = AccountUtils.INSTANCE;
            final String accountType = accountUtils.getMojioAccountType(context);
            final Account[] accounts = AccountManager.get(context).getAccountsByType(accountType);
            // With no account of this type, the primary user preference is cleared too. With
            // several, the first one returned is used.
            if (accounts.length <= 0) {
                account = null;
                Preference.PRIMARY_USER.setValue(context, null, false);
            } else {
                account = accounts[0];
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * The account name falls back in order: the user's default email, then a non-empty username,
     * then the first verified phone number, then a localized anonymous label built from the app
     * name.
     */
    private void storeAccount(AccessToken accessToken, User user, String loginPhoneNumber) {
        Log.d(TAG, "storeAccount(" + accessToken + ", " + user + ")");
        String accountName = UserUtils.INSTANCE.getDefaultEmail(user);
        final String accountType = AccountUtils.INSTANCE.getMojioAccountType(context);
        if (accountName == null) {
            accountName = !TextUtils.isEmpty(user.getUserName())
                    ? user.getUserName()
                    : UserUtils.INSTANCE.getFirstVerifiedPhoneNumber(user);
        }
        if (accountName == null) {
            final String appName = context.getString(R.string.app_name);
            accountName = context.getString(R.string.anonymous_user, appName);
        }
        account = new Account(accountName, accountType);
        // The account is added with no password and no extra user data; the phone number and token
        // are written separately below.
        AccountManager.get(context).addAccountExplicitly(account, null, null);
        if (loginPhoneNumber != null) {
            AccountManager.get(context).setUserData(account, MojioAccountAuthenticator.KEY_LOGIN_PHONE_NUMBER, loginPhoneNumber);
        }
        // The database key is seeded with the access token string. This runs under the write lock
        // held by setUser, and the reentrant lock lets setDatabaseKey take it again.
        setDatabaseKey(accessToken.getAccessToken());
        AccountUtils.INSTANCE.storeAccessToken(context, account, accessToken, environment);
    }


}
