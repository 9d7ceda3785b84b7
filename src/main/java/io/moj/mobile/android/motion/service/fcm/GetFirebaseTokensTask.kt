/*
 * Fetches an FCM token on a background thread and saves it in the FCM_INSTANCE_ID preference. If
 * the analytics resource flag is true, it then fetches a second token for the Intercom sender ID
 * and passes it to the Intercom push client. A missing first token, or one that starts with
 * "Error", becomes an IOException, which is logged and clears the saved preference.
 */
package io.moj.mobile.android.motion.service.fcm

import android.content.Context
import android.os.AsyncTask

import com.google.firebase.iid.FirebaseInstanceId

import io.intercom.android.sdk.push.IntercomPushClient
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.util.extension.getApp
import io.moj.mobile.module.utility.android.extension.TAG

import java.io.IOException
import java.lang.ref.WeakReference

class GetFirebaseTokensTask(context: Context) : AsyncTask<Void, Void, Void>() {
    /**
     * Each use reads this reference again and skips its step if the context has been collected.
     */
    private val contextRef = WeakReference(context)

    override fun doInBackground(vararg params: Void?): Void? {
        try {
            val context = contextRef.get()
            val token = context?.let {
                FirebaseInstanceId.getInstance()
                        .getToken(it.getString(R.string.app_fcm_sender_id), "FCM")
            }
            // A null token, which also happens when the context is gone, goes to the catch block.
            if (token == null || token.startsWith("Error")) {
                throw IOException(token)
            } else {
                contextRef.get()?.let {
                    Preference.FCM_INSTANCE_ID.setValue(it, token)
                }
            }

            // Send the Intercom token, if analytics are enabled
            if (contextRef.get()?.resources?.getBoolean(R.bool.app_analytics_enabled) == true) {
                val intercomToken = contextRef.get()?.let {
                    FirebaseInstanceId.getInstance()
                            .getToken(it.getString(R.string.app_intercom_fcm_sender_id), "FCM")
                }

                // A bad Intercom token is ignored and leaves the saved FCM token in place.
                if (intercomToken != null && !intercomToken.startsWith("Error")) {
                    contextRef.get()?.let {
                        val intercomPushClient = IntercomPushClient()
                        intercomPushClient.sendTokenToIntercom(it.getApp(), intercomToken)
                    }
                }
            }
        } catch (e: IOException) {
            Log.e(TAG, "Error getting new FCM token", e)
            contextRef.get()?.let {
                Preference.FCM_INSTANCE_ID.setValue(it, null)
            }
        }
        return null
    }
}
