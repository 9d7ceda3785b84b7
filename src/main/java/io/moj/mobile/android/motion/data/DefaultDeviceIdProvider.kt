package io.moj.mobile.android.motion.data

import android.content.Context

import io.moj.java.sdk.auth.DeviceIdProvider
import io.moj.mobile.android.motion.data.preferences.Preference

import java.util.UUID

/**
 * Specific implementation of [DeviceIdProvider]. It gives back a string representation of UUID
 * generated for the first time at first invocation of [getId] method.
 *
 */
class DefaultDeviceIdProvider(context: Context) : DeviceIdProvider {

    /**
     * Holds the application context so a passed Activity is not retained.
     */
    private val context: Context = context.applicationContext

    /**
     * Provides random UUID as string (it will be following the universal principle:
     * one device = one device id).
     */
    override fun getId(): String {
        // A previously stored id is reused, keeping the id stable across calls and launches.
        val deviceUniqueAppId: String? = Preference.DEVICE_ID.getValue(context)
        if (deviceUniqueAppId == null) {
            // First call generates a UUID and persists it before returning, so later calls return
            // the same value.
            return UUID.randomUUID().toString().apply {
                Preference.DEVICE_ID.setValue(context, this)
            }
        } else {
            return deviceUniqueAppId
        }
    }
}
