/*
 * Loads every stored SOS contact and hands the list to a listener. onCreateLoader ignores the id
 * and args and builds an unfiltered ListLoader over SosContact, and onLoadFinished passes the list
 * through unchanged.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import io.moj.mobile.android.motion.data.model.sos.SosContact

class SosContactsLoaderCallbacks private constructor(private val context: Context,
                                                     private val listener: Listener) : LoaderManager.LoaderCallbacks<List<SosContact>> {

    companion object {

        fun newInstance(context: Context, listener: Listener): SosContactsLoaderCallbacks {
            return SosContactsLoaderCallbacks(context, listener)
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<SosContact>> {
        return ListLoader(context, SosContact::class.java)
    }

    /**
     * Unlike the payment methods callbacks, no null-to-empty substitution happens here, so the
     * listener gets exactly what the loader delivered.
     */
    override fun onLoadFinished(loader: Loader<List<SosContact>>, data: List<SosContact>) {
        listener.onSosContactsLoaded(data)
    }

    override fun onLoaderReset(loader: Loader<List<SosContact>>) {}

    interface Listener {
        /**
         * called when sos contacts are loaded
         * @param sosContacts the sos contacts
         */
        fun onSosContactsLoaded(sosContacts: List<SosContact>)
    }
}
