/*
 * Loads the single stored SOS message and hands it to a listener. There is only one message row,
 * so onCreateLoader ignores the id and args and always asks the EntityLoader for the same fixed
 * id.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import android.os.Bundle

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import io.moj.mobile.android.motion.data.model.sos.SosMessage

class SosMessageLoaderCallbacks private constructor(private val context: Context,
                                                    private val listener: Listener) : LoaderManager.LoaderCallbacks<SosMessage> {

    companion object {
        fun newInstance(context: Context, listener: Listener): SosMessageLoaderCallbacks {
            return SosMessageLoaderCallbacks(context, listener)
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<SosMessage> {
        // The constant id means every loader created here targets the same row, whatever args the
        // caller passes.
        return EntityLoader(context, SosMessage::class.java, "SINGLETON_ID")
    }

    override fun onLoadFinished(loader: Loader<SosMessage>, data: SosMessage?) {
        // The message may be null, for example when no row with that id exists yet.
        listener.onSosMessageLoaded(data)
    }

    override fun onLoaderReset(loader: Loader<SosMessage>) {}

    interface Listener {
        /**
         * called when a sos message is loaded
         * @param sosMessage the sos message
         */
        fun onSosMessageLoaded(sosMessage: SosMessage?)
    }
}
