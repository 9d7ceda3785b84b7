/*
 * Loads one stored SOS contact by id and hands it to a listener. The caller builds the args with
 * newArguments and passes them to the LoaderManager. onCreateLoader reads the id back out and
 * builds an EntityLoader for SosContact, and onLoadFinished forwards the possibly null contact.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import io.moj.mobile.android.motion.data.model.sos.SosContact

class SosContactLoaderCallbacks private constructor(private val context: Context,
                                                    private val listener: Listener) : LoaderManager.LoaderCallbacks<SosContact> {

    companion object {

        private const val ARG_CONTACT_ID = "ARG_CONTACT_ID"

        fun newInstance(context: Context, listener: Listener): SosContactLoaderCallbacks {
            return SosContactLoaderCallbacks(context, listener)
        }

        /**
         * Builds the only args bundle that onCreateLoader understands, keyed by ARG_CONTACT_ID.
         */
        fun newArguments(contactId: String): Bundle {
            return Bundle().apply {
                putString(ARG_CONTACT_ID, contactId)
            }
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<SosContact> {
        // Missing args or a missing key become an empty id rather than null, so the EntityLoader
        // always gets a non-null String.
        val contactId = args?.getString(ARG_CONTACT_ID).orEmpty()
        return EntityLoader(context, SosContact::class.java, contactId)
    }

    override fun onLoadFinished(loader: Loader<SosContact>, data: SosContact?) {
        listener.onSosContactLoaded(data)
    }

    override fun onLoaderReset(loader: Loader<SosContact>) {}

    interface Listener {
        /**
         * called when a sos contact is loaded
         * @param sosContact the sos contact
         */
        fun onSosContactLoaded(sosContact: SosContact?)
    }
}
