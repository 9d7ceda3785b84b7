/*
 * Loads one stored setting entity, keyed by the roadside terms-acceptance string resource, and
 * forwards it to a listener held through a WeakReference. onCreateLoader ignores its id and
 * arguments, so every loader created here loads the same key.
 */
package io.moj.mobile.android.motion.ui.features.common.roadside

import android.content.Context
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.loader.EntityLoader
import io.moj.mobile.android.motion.data.model.Storage
import java.lang.ref.WeakReference

class AllstateSettingLoaderCallback(private val context: Context, listener: AllstateSettingLoaderCallback.Listener) : LoaderManager.LoaderCallbacks<Storage> {

    /**
     * Set once in init. If the listener has been garbage collected, get() returns null and the
     * loaded result is dropped.
     */
    private val weakListener: WeakReference<AllstateSettingLoaderCallback.Listener>

    init {
        weakListener = WeakReference(listener)
    }

    override fun onCreateLoader(loaderId: Int, args: Bundle?): Loader<Storage> {
        return EntityLoader(context, Storage::class.java,
                context.getString(R.string.roadside_assistance_terms_acceptance_key))
    }

    override fun onLoadFinished(loader: Loader<Storage>, response: Storage?) {
        // A null result is not forwarded, so onStorageSettingLoaded only ever receives a non-null
        // Storage even though its parameter is nullable.
        if(null != response)
            weakListener.get()?.onStorageSettingLoaded(response)
    }

    override fun onLoaderReset(loader: Loader<Storage>) { }

    interface Listener {
        fun onStorageSettingLoaded(data: Storage?)
    }

    companion object {

        private val ARG_ELEMENT_ID = "ARG_ELEMENT_ID"

        fun newInstance(context: Context, listener: AllstateSettingLoaderCallback.Listener): AllstateSettingLoaderCallback {
            return AllstateSettingLoaderCallback(context, listener)
        }

        fun newArguments(elementId:String): Bundle {
            val args = Bundle()
            args.putString(AllstateSettingLoaderCallback.ARG_ELEMENT_ID, elementId)
            return args
        }
    }

}
