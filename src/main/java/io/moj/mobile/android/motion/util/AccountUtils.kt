/*
 * Reads and writes data for an account through the Android AccountManager. The access token is
 * stored as the account's auth token, and the refresh token, expiry and environment key go in its
 * user data. A database key is kept under its own user-data entry.
 */
package io.moj.mobile.android.motion.util

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import io.moj.java.sdk.Environment
import io.moj.java.sdk.auth.AccessToken
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R

object AccountUtils {
	private val TAG = AccountUtils::class.java.simpleName

	/**
	 * Compares two [Account]s and Establishes whether they are the same.
	 *
	 * @param a First Account for comparison
	 * @param b Second Account for comparison
	 *
	 * @return True if both Accounts are equal
	 */
	fun areAccountsEqual(a: Account?, b: Account?): Boolean = if (a == null) b == null
	else b != null && a.name == b.name && a.type == b.type

	fun getMojioAccountType(context: Context): String = context.getString(R.string.app_authenticator_type)

	fun storeAccessToken(context: Context, account: Account, token: AccessToken, environment: Environment) {
		with(AccountManager.get(context)) {
			setAuthToken(account, account.type, token.accessToken)
			setUserData(account, "KEY_REFRESH_TOKEN", token.refreshToken)
			// The expiry is written as text because user-data values are strings.
			setUserData(account, "KEY_EXPIRES_TIMESTAMP", token.expirationTimestamp.toString())
			setUserData(account, "KEY_ENVIRONMENT", EnvironmentUtils.getKey(environment))
		}
	}

	fun storeDatabaseKey(context: Context?, account: Account?, key: String?) {
		if (context != null && account != null) {
			getDatabaseKey(context, account).let {
				// A key is written only when the new key is null or none is stored yet, so an
				// existing key is never replaced by another non-null key, while a null key clears
				// it.
				if (key == null || it == null) {
					Log.d(TAG, "New Database Key stored")

					with(AccountManager.get(context)) {
						setUserData(account, "KEY_DATABASE_KEY", key)
					}
				}
			}
		}
	}

	fun getDatabaseKey(context: Context?, account: Account?): String? {
		// Gives null when the context or account is null.
		return if (context != null && account != null) {
			with(AccountManager.get(context)) {
				getUserData(account, "KEY_DATABASE_KEY")
			}
		} else null
	}
}
