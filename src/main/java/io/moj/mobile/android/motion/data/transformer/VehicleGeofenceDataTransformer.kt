/*
 * Converts SDK geofences into the app's Geofence model, one at a time or as a list, and the Any?
 * overrides cast every input to the SDK Geofence. Each result keeps the id, name and vehicle ids.
 * It also gets a region whose radius is in meters, a notification built from the notification
 * setting, and a timestamp from the creation millis.
 */
package io.moj.mobile.android.motion.data.transformer

import io.moj.java.sdk.model.Geofence
import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.java.sdk.model.values.Region
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.data.model.Geofence as GeofenceApi

class VehicleGeofenceDataTransformer : DataTransformer<Any?, Any?> {

    override fun transform(input: Any?): Any? {
        return transform(input as Geofence)
    }

    override fun transform(input: List<Any?>): List<Any?> {
        val result = mutableListOf<GeofenceApi>()
        for (item in input) {
            result.add(transform(item as Geofence))
        }

        return result
    }

    fun transform(input: Geofence): GeofenceApi {
        return GeofenceApi()
            .apply {
                id = input.id
                name = input.name
                region = toTrackerRegion(input.region)
                // A null notification setting leaves notification null. ALWAYS sets both onEnter
                // and onExit, while ON_ENTER or ON_EXIT sets only the matching flag.
                notification = input.notificationSetting?.let {
                    GeofenceApi.Notification()
                        .apply {
                            onEnter = input.notificationSetting == Geofence.State.ON_ENTER || input.notificationSetting == Geofence.State.ALWAYS
                            onExit = input.notificationSetting == Geofence.State.ON_EXIT || input.notificationSetting == Geofence.State.ALWAYS
                            sound = null
                        }
                }
                // The vehicle ids are copied into a new mutable list, and null stays null.
                assetIds = input.vehicleIds?.toMutableList()
                createdOn = TimeUtils.convertMillisToTimestamp(input.createdOn)
            }
    }

    private fun toTrackerRegion(mojioRegion: Region): io.moj.mobile.android.motion.data.model.values.Region {
        return io.moj.mobile.android.motion.data.model.values.Region().apply {
            lat = mojioRegion.lat?.toDouble() ?: 0.0
            lng = mojioRegion.lng?.toDouble() ?: 0.0
            // A missing radius, unit or converted value gives 0.0f, just as absent lat and lng
            // default to 0.0.
            radius = mojioRegion.radius?.let { radiusDistance -> radiusDistance.distanceUnit?.convertTo(DistanceUnit.METERS)?.convert(radiusDistance.value) } ?: 0.0f
        }
    }
}
