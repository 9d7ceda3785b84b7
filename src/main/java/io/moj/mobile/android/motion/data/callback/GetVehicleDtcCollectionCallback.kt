/*
 * Passes a fetched Vehicle through DataCallback. onTransform rejects a null vehicle, and
 * onBackground runs collectDTCs on it with the given Context before returning the same object.
 */
package io.moj.mobile.android.motion.data.callback

import android.content.Context
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.util.collectDTCs

class GetVehicleDtcCollectionCallback(val context: Context?, app: App, callback: LoggingCallback<Vehicle>) : DataCallback<Vehicle, Vehicle>(app, callback, true) {

    companion object {
        private val TAG: String = GetVehicleDtcCollectionCallback::class.java.simpleName
    }

    override fun onTransform(data: Vehicle?): Vehicle? {
        // A null vehicle becomes a NullPointerException rather than a null result.
        return data ?: throw NullPointerException()
    }

    override fun onBackground(data: Vehicle?): Vehicle? {
        // Collection is skipped when either the Context or the vehicle is null, but data is still
        // returned.
        context?.also { c ->
            data?.also { v ->
                v.collectDTCs(c)
            }
        }
        return data
    }

}
