/*
 * Builds plain-text ACTION_SEND intents. The share variant reuses the email builder with the
 * message as both subject and body and no recipients.
 */
package io.moj.mobile.module.utility.android.os

import android.content.Intent

object SocialUtils {

    private const val EMAIL_INTENT_TYPE = "text/plain"

    fun newEmailIntent(subject: String = "", body: String, vararg to: String): Intent {
        val emailIntent = Intent()
        with(emailIntent) {
            action = Intent.ACTION_SEND
            // Recipients go in as a String array, the form EXTRA_EMAIL expects.
            putExtra(Intent.EXTRA_EMAIL, to)
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, body)
            type = EMAIL_INTENT_TYPE
        }

        return emailIntent
    }

    fun newShareIntent(message: String): Intent {
        return newEmailIntent(message, message)
    }

}
