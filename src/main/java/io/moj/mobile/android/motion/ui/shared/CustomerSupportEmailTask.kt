/*
 * Builds the text of a customer support email in the background, then opens an email app with it
 * on the main thread. doInBackground gathers the IMEIs, either those passed in or those of all
 * stored Mojio records. It adds the primary user's default email and the screen key. The results
 * go into a three-slot array of subject, body and recipient, indexed by the INDEX_ constants.
 * onPostExecute starts the email intent if some activity can handle it, and otherwise shows a
 * snackbar. The fragment is held weakly, and the work is dropped if the fragment has gone or is
 * not resumed.
 */
package io.moj.mobile.android.motion.ui.shared

import android.content.Context
import android.content.Intent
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

import org.koin.android.ext.android.getKoin
import org.koin.core.Koin

/**
 * The default ArrayList lets doInBackground fill the list in place when the caller supplies no
 * IMEIs.
 */
class CustomerSupportEmailTask(
    fragment: Fragment,
    private val screenKey: String,
    private var imeis: List<String> = ArrayList()
) :
    AsyncTask<Void, Void, Array<String?>?>() {

    companion object {
        private val TAG = CustomerSupportEmailTask::class.java.simpleName

        /**
         * These slot positions are shared by doInBackground, which writes the array, and
         * onPostExecute, which reads it.
         */
        private const val INDEX_SUBJECT = 0
        private const val INDEX_BODY = 1
        private const val INDEX_TO = 2
    }

    private val fragmentRef: WeakReference<Fragment> = WeakReference(fragment)

    override fun doInBackground(vararg params: Void): Array<String?>? {
        val fragment = fragmentRef.get()
        if (fragment == null) {
            Log.v(TAG, "$TAG no longer active, abandoning $TAG")
            return null
        }

        val context: Context = fragment.context!!
        // The provider compartment comes from the Koin container on App, so the application
        // context must be an App.
        val koin: Koin = (context.applicationContext as App).getKoin()
        val pc: ProviderCompartment = koin.get()

        // Build some strings
        val builder = StringBuilder()

        // If IMEIs were not provided use what is in cupboard
        if (imeis.isEmpty()) {
            // Runs only for an empty IMEI list. Mojio records with a null IMEI are dropped before
            // they are added.
            pc.query(ContentUri.forEntity(Mojio::class.java), Mojio::class.java)
                .list()
                .map { it.getIMEI() }
                .filterNotNull()
                .also { (imeis as ArrayList).addAll(it) }
        }

        // Emit IMEIs to the String Builder
        for (index in imeis.indices) {
            builder.append(imeis[index])
            // Separators go only between entries, so ["A", "B", "C"] becomes "A, B, C" with
            // nothing trailing.
            if (index < imeis.size - 1) {
                builder.append(", ")
            }
        }

        // Falls back to a placeholder string when the PRIMARY_USER preference is empty, or when
        // the user lookup or the default email yields null.
        val account =
            Preference.PRIMARY_USER.getValue(context)
                .takeUnless { TextUtils.isEmpty(it) }
                ?.let { pc.get(ContentUri(User::class.java).id(it).toUri(), User::class.java) }
                ?.let { UserUtils.getDefaultEmail(it) }
                ?: context.getString(R.string.customer_support_email_account_empty)

        // Shadows the property with the display text: the joined IMEIs, or a placeholder when none
        // were found.
        val imeis = if (builder.isNotEmpty()) {
            builder.toString()
        } else {
            context.getString(R.string.customer_support_email_imei_empty)
        }
        return arrayOfNulls<String>(3).apply {
            // The subject is formatted with the app name and version; the body is formatted with
            // the account, the IMEIs and the screen key.
            this[INDEX_SUBJECT] = context.getString(R.string.customer_support_email_subject,
                context.getString(R.string.app_name), DeviceUtils.getAppVersion(context))
            this[INDEX_BODY] =
                context.getString(R.string.customer_support_email_body, account, imeis, screenKey)
            this[INDEX_TO] = context.getString(R.string.customer_support_contact)
        }
    }

    override fun onPostExecute(emailContent: Array<String?>?) {
        super.onPostExecute(emailContent)

        val fragment = fragmentRef.get()
        // Also covers a null array from doInBackground, which happens when the fragment was gone
        // before the work started.
        if (fragment == null || !fragment.isResumed || emailContent == null) {
            Log.v(TAG, "Parent no longer active, abandoning ${javaClass.simpleName}")
            return
        }

        val newCustomerSupportEmailIntent: Intent =
            SocialUtils.newEmailIntent(emailContent[INDEX_SUBJECT].orEmpty(), emailContent[INDEX_BODY].orEmpty(),
                emailContent[INDEX_TO].orEmpty())

        val pm = fragment.activity?.packageManager

        // The intent is started only when a package manager is available and some activity
        // resolves it; otherwise a short snackbar reports that no mail handler exists.
        if (pm != null && newCustomerSupportEmailIntent.resolveActivity(pm) != null) {
            fragment.startActivity(SocialUtils.newEmailIntent(
                emailContent[INDEX_SUBJECT].orEmpty(),
                emailContent[INDEX_BODY].orEmpty(),
                emailContent[INDEX_TO].orEmpty()
            ))
        } else {
            ThemedSnackbar.DEFAULT.
            make(fragment.view!!,
                fragment.getString(R.string.no_supported_intent_handler, fragment.getString(R.string.mail)),
                Snackbar.LENGTH_SHORT).show()
        }
    }
}
