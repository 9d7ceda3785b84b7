/*
 * Turns a stored string into a Storage tagged with the given key and also writes that string to
 * the SOUND_VEHICLE_SETTINGS preference. It always wraps a LoggingCallback.
 */
package io.moj.mobile.android.motion.data.callback

import android.app.Application
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.model.Storage
import io.moj.mobile.android.motion.data.preferences.Preference

class SoundVehicleStorageUpdateDataPersistingCallback(
    app: App,
    private val key: String,
    wrapped: LoggingCallback<String>
) : DataCallback<String, Storage>(app, wrapped) {

    private val context = app as Application

    override fun onTransform(data: String): Storage? {
        // This preference write happens on every transform, before the Storage is returned, so the
        // local copy changes even if later handling of the Storage fails.
        Preference.SOUND_VEHICLE_SETTINGS.setValue(context, data)
        return Storage(key, data)
    }
}
