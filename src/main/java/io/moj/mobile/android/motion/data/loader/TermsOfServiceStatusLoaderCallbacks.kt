/*
 * Reports whether the terms of service were accepted, reading one Storage entry chosen by a key
 * fixed at construction. onCreateLoader loads that entry through EntityLoader. onLoadFinished
 * turns it into a nullable Boolean with StorageHelper.parseTosStatus and returns it with the key.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import io.moj.mobile.android.motion.data.helper.StorageHelper
import io.moj.mobile.android.motion.data.model.Storage

class TermsOfServiceStatusLoaderCallbacks private constructor(private val context: Context,
                                                              private val listener: Listener,
                                                              private val storageKey: String)
    : LoaderManager.LoaderCallbacks<Storage> {

    companion object {

        fun newInstance(context: Context, listener: Listener, storageKey: String): TermsOfServiceStatusLoaderCallbacks {
            return TermsOfServiceStatusLoaderCallbacks(context, listener, storageKey)
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Storage> {
        // The storage key is used directly as the entity id, so each instance only ever watches
        // one entry.
        return EntityLoader(context, Storage::class.java, storageKey)
    }

    override fun onLoadFinished(loader: Loader<Storage>, storage: Storage?) {
        // The key is echoed back so a single listener can serve several of these callbacks and
        // tell their results apart. The storage may be null, and the parsed status is a Boolean?
        // rather than a plain flag.
        listener.onTosResult(storageKey, StorageHelper.parseTosStatus(storage))
    }

    override fun onLoaderReset(loader: Loader<Storage>) {}

    interface Listener {
        /**
         * Called when the corresponding [Storage] entry is loaded.
         * @param storageKey the key associated with the [Storage]
         * @param accepted the ToS status parsed from the [Storage]
         */
        fun onTosResult(storageKey: String, accepted: Boolean?)
    }
}
