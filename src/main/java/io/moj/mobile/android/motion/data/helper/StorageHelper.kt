package io.moj.mobile.android.motion.data.helper

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import io.moj.java.sdk.Resource
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.callback.LoggingCallback
import io.moj.mobile.android.motion.data.callback.StorageUpdateDataPersistingCallback
import io.moj.mobile.android.motion.data.model.Storage
import io.moj.mobile.android.motion.data.model.VehicleSound
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.util.extension.getApp
import org.koin.android.ext.android.getKoin

class StorageHelper {

    companion object {

        const val KEY_MOTION_SOUND_VEHICLES = "Motion.Sound.Vehicles"
        const val KEY_MOTION_SOUND_GEOFENCES = "Motion.Sound.Geofences"

        const val ACCEPTED = "accepted"
        private const val DECLINED = "declined"

        /**
         * Returns null when storage or its value is null or the JSON is malformed, and an empty
         * map when the value parses to JSON null.
         */
        fun getVehicleSoundMap(app: App, storage: Storage?): Map<String, VehicleSound>? {
            var result: Map<String, VehicleSound>? = null
            if (storage != null && storage.value != null) {
                val listType = object : TypeToken<Map<String, VehicleSound>>() {}.type
                try {
                    val response = app.getKoin().get<Gson>().fromJson<Map<String, VehicleSound>?>(storage.value, listType)
                    // Parsing the JSON literal null yields null, which is turned into an empty map
                    // so callers can tell it apart from failure.
                    result = response ?: HashMap()
                } catch (e: JsonSyntaxException) {
                    // an unparseable value leaves the result null
                }
            }
            return result
        }


        /**
         * Updates the TOS status in storage
         * @param storageKey - the storage key of this TOS
         * @param tosAccepted - boolean indicating whether the user has accepted or declined this TOS
         */
        fun updateTosStatus(
            context: Context?,
            storageKey: String,
            tosAccepted: Boolean,
            callback: LoggingCallback<String>? = null
        ) {
            // With a null context nothing is sent and the callback is never invoked.
            context?.let {

                val userId = Preference.PRIMARY_USER.getValue(it)
                // Stores "accepted" or "declined" under the user's storage key and hands the
                // result to a callback that persists it locally.
                context.getApp().getKoin().get<MojioClient>().storage().updateStorage(
                    Resource.USER.path,
                    userId,
                    storageKey,
                    if (tosAccepted) ACCEPTED else DECLINED
                ).enqueue(StorageUpdateDataPersistingCallback(it.getApp(), storageKey, callback))
            }
        }


        /**
         * Parses the TOS status from the Storage item
         * @param storage the storage item containing the TOS status
         * @return true if TOS item was "accepted", false otherwise, null if there is no value
         */
        fun parseTosStatus(storage: Storage?): Boolean? {
            // Any value other than "accepted" in any letter case, including "declined", gives
            // false.
            return storage?.value?.equals(ACCEPTED, ignoreCase = true)
        }

    }

}
