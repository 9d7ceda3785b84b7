/*
 * Reverse-geocodes a single coordinate off the main thread and gives the address, along with the
 * original coordinate, to a listener. The context and listener are held weakly, so a collected
 * context skips the lookup and a collected listener skips delivery. The result is null when there
 * is no context, no coordinate, no match, or an IOException.
 */
package io.moj.mobile.android.motion.task

import android.content.Context
import android.os.AsyncTask
import com.google.android.gms.maps.model.LatLng
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.enums.UnnamedRoadTranslation
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.module.utility.android.location.AndroidGeocoder
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Locale

class ReverseGeocoderAsyncTask(listener: Listener, context: Context, private val latLng: LatLng?) : AsyncTask<Void, Void, String>() {

    interface Listener {
        fun onReverseGeocodeCompleted(address: String?, latLng: LatLng?)
    }

    private val contextRef: WeakReference<Context> = WeakReference(context)
    private val listenerRef: WeakReference<Listener> = WeakReference(listener)

    /**
     * Returns null without geocoding when the context has been collected or latLng is null.
     */
    override fun doInBackground(vararg nothing: Void) =
         contextRef.get()?.let { context ->
            latLng?.let { getAddress(context, it) }
        }

    private fun getAddress(context: Context, latLng: LatLng): String? {
        try {
            val locale = Locale.getDefault()
            val geocoder = AndroidGeocoder(context, locale)
            // Requests at most one result, and only the first one is used.
            val results = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1)
            if (!results.isEmpty()) {
                //Get formatted address and replace any "Unnamed Road" with localized string
                val address = results[0]
                return UnnamedRoadTranslation.replaceAnyUnnamedRoadWithLocalizedString(LocationUtils.getFormattedAddress(address))
            }

        } catch (e: IOException) {
            Log.w(TAG, "Unable to reverse geocode " + latLng, e)
        }

        return null
    }

    /**
     * Yields Unit with nothing delivered if the listener is gone. latLng is echoed so the caller
     * can match the address to its request.
     */
    override fun onPostExecute(address: String?) =
        listenerRef.get()?.onReverseGeocodeCompleted(address, latLng) ?: Unit

    companion object {
        private val TAG = ReverseGeocoderAsyncTask::class.java.simpleName
    }

}
