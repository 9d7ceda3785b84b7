/*
 * Implements an external sign-in provider in which every call does nothing: isEnabled stays false,
 * both launch methods return false at once, and the SignInListener passed in is never invoked.
 */
package io.moj.mobile.android.motion.ui.login.extAuth

import android.app.Activity
import android.content.Context

class ExtIdentityProvider(context: Context) {

    var isEnabled: Boolean = false
        private set

    fun init() {}

    fun launchSignIn(activity: Activity, listener: SignInListener): Boolean {
        return false
    }

    fun launchSignUp(activity: Activity): Boolean {
        return false
    }

    fun logout() {}

    interface SignInListener {
        fun onGetAuthToken(idp: String, providerToken: String, given: String, family: String, email: String)
        fun onError(e: Exception)
    }
}
