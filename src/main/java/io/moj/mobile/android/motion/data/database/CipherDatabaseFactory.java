package io.moj.mobile.android.motion.data.database;

import android.content.Context;
import android.text.TextUtils;

import io.moj.java.sdk.auth.AccessToken;
import io.moj.mobile.android.motion.App;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Hands out a writable SQLCipher database opened with the key from the authenticator, reopening
 * the connection whenever that key changes.
 */
public class CipherDatabaseFactory {
    private static final String TAG = CipherDatabaseFactory.class.getSimpleName();
    // The current key used to open the database
    private String databaseKey;
    private SQLiteOpenHelper databaseHelper;
    private Context context;

    public CipherDatabaseFactory(Context context, SQLiteOpenHelper databaseHelper) {
        this.context = context;
        this.databaseHelper = databaseHelper;
    }

    /**
     * Synchronized so the key check, close and reopen run as one step; a concurrent caller could
     * otherwise open with a key that is being replaced.
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        String key = getMostRecentKey();

        // If the new key is different than the current one, teardown the current connection if it
        // exists
        if (databaseKey != null && !TextUtils.equals(key, databaseKey)) {
            // set the new key
            databaseKey = key;
            // close any database if it happens to exist
            databaseHelper.close();
        } else if (databaseKey == null) {
            // No key in use yet: try opening with the most recent key
            try {
                // First open for this instance; a failed open still records the key so later calls
                // skip this branch.
                SQLiteDatabase write = databaseHelper.getWritableDatabase(key);
                // On a successful call, set the currently used key
                databaseKey = key;
                return write;
            } catch (SQLiteException e) {
                // On error, keep the key but close the helper so a new connection is opened
                databaseKey = key;
                databaseHelper.close();
            }
        }
        return databaseHelper.getWritableDatabase(databaseKey);
    }

    /**
     * Prefers the stored database key; if none is stored, the current access token becomes the key
     * and is persisted, so later calls return the same value even after the token changes. Returns
     * null when neither exists.
     */
    private String getMostRecentKey() {
        String key = getApp().getAuthenticator().getDatabaseKey();

        if (key == null) {
            // No stored key: fall back to the current access token and store it as the key
            AccessToken token = getApp().getAuthenticator().getAccessToken();
            if (token != null) {
                String accessToken = token.getAccessToken();
                if (accessToken != null) {
                    getApp().getAuthenticator().setDatabaseKey(accessToken);
                    key = accessToken;
                }
            }
        }
        return key;
    }

    private App getApp() {
        return (App) context.getApplicationContext();
    }

}
