/*
 * Builds a prefilled customer-support email in the background, then opens a mail app with it on
 * the main thread. doInBackground runs the content-provider queries and string formatting and
 * returns subject, body and recipient in an array whose positions are fixed by the INDEX
 * constants; onPostExecute reads that array back by the same indices. If no app can handle the
 * email intent, a snackbar is shown instead. The fragment is held only weakly, and if it is gone
 * when work starts, null flows through and onPostExecute does nothing.
 */
package io.moj.mobile.android.motion.ui.shared

import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import io.intercom.android.sdk.commons.utilities.DeviceUtils
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.User
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.module.utility.android.mojio.UserUtils
import io.moj.mobile.module.utility.android.os.SocialUtils
import java.lang.ref.WeakReference
import nl.qbusict.cupboard.ProviderCompartment
import org.koin.android.ext.android.get

/**
 *  Assembles app and device information to be used as email content pre filled for support emails.
 */
class CustomerSupportEmailTaskForClaimedDialog(
    fragment: Fragment,
    private val context: Context,
    private val screenKey: String,
    private var imeis: MutableList<String> = mutableListOf()
) : AsyncTask<Void, Void, Array<String>?>() {

    companion object {
        private val TAG = CustomerSupportEmailTaskForClaimedDialog::class.java.simpleName

        /**
         * Positions in the array that doInBackground returns; they must match the order of
         * arrayOf(subject, body, to).
         */
        private const val INDEX_SUBJECT = 0

        private const val INDEX_BODY = 1

        private const val INDEX_TO = 2
    }

    /**
     * Checked only at the start of doInBackground, so the task does not keep the fragment alive.
     */
    private val fragmentRef = WeakReference(fragment)

    /**
     * Builds the subject, body and recipient of the support email.
     */
    override fun doInBackground(vararg params: Void): Array<String>? {
        if (fragmentRef.get() == null) {
            Log.v(TAG, "$TAG no longer active, abandoning $TAG")
            return null
        }

        val cupboard = (context.applicationContext as App).get<ProviderCompartment>()
        val imeisBuilder = StringBuilder()

        // An empty list is filled from every stored Mojio, skipping those with a null imei. The
        // list is filled in place, so a list passed in by the caller is changed too.
        if (imeis.isEmpty()) {
            val mojios = cupboard.query(
                ContentUri.forEntity(Mojio::class.java),
                Mojio::class.java
            ).list()

            imeis.addAll(mojios.mapNotNull { it.imei })
        }

        // Joins the IMEIs with ", " and no trailing separator, e.g. ["A", "B"] becomes "A, B".
        imeis.forEachIndexed { index, imei ->
            imeisBuilder.append(imei)
            if (index < imeis.size - 1) {
                imeisBuilder.append(", ")
            }
        }

        // get the user who claimed the device so we prefill
        // the emailDefault field. If a mojio is not claimed we
        // are showing this error to the user.
        var emailDefault: String? = context.getString(R.string.customer_support_email_account_empty)
        val primaryUserId = Preference.PRIMARY_USER.getValue(context)
        // The placeholder stays when the primary user id is null or empty, when no stored User
        // matches it, or when that user has no default email.
        if (!TextUtils.isEmpty(primaryUserId)) {
            val user = cupboard.get(
                ContentUri(User::class.java)
                    .id(primaryUserId)
                    .toUri(), User::class.java
            )
            if (user != null) {
                emailDefault = UserUtils.getDefaultEmail(user) ?: emailDefault
            }
        }

        // The builder is empty only when no IMEIs were found, and then the placeholder text is
        // used instead.
        val numbers = if (imeisBuilder.isNotEmpty()) {
            imeisBuilder.toString()
        } else {
            context.getString(R.string.customer_support_email_imei_empty)
        }
        val subject = context.getString(
            R.string.customer_support_email_subject, context.getString(R.string.app_name),
            DeviceUtils.getAppVersion(context)
        )
        val body = context.getString(
            R.string.customer_support_email_body, emailDefault, numbers, screenKey
        )
        val to = context.getString(R.string.customer_support_contact)
        return arrayOf(subject, body, to)
    }

    /**
     * Fires email intent with email info.
     *
     * @param emailContent array containing subject, body and recipient data for the email.
     */
    override fun onPostExecute(emailContent: Array<String>?) {
        super.onPostExecute(emailContent)
        // Null means the fragment was gone when the background work began.
        if (emailContent == null) return
        val emailIntent = SocialUtils.newEmailIntent(
            emailContent[INDEX_SUBJECT], emailContent[INDEX_BODY], emailContent[INDEX_TO]
        )
        when {
            // resolveActivity returning null means no installed app handles the email intent, so
            // the else branch runs.
            context.packageManager != null && emailIntent.resolveActivity(context.packageManager) != null -> context.startActivity(
                SocialUtils.newEmailIntent(
                    emailContent[INDEX_SUBJECT], emailContent[INDEX_BODY],
                    emailContent[INDEX_TO]
                )
            )
            else -> {
                val message = context.getString(
                    R.string.no_supported_intent_handler,
                    context.getString(R.string.mail)
                )
                // The context must be an Activity here, because its window's content view anchors
                // the snackbar.
                ThemedSnackbar.DEFAULT.make(
                    (context as Activity).window.decorView.findViewById(
                        android.R.id.content
                    ),
                    message,
                    Snackbar.LENGTH_SHORT
                ).show()
            }
        }
    }
}
