/*
 * Maps each DisturbanceThreshold value to the string resource id used as its title in the list.
 * The adapter looks titles up for every enum value and asserts the result is non-null, so a value
 * without an entry here would throw.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle

import io.moj.java.sdk.model.values.DeviceConfiguration
import io.moj.mobile.android.motion.R

/**
 * Mapping of threshold values from the SDK enumerated values to user facing names.
 */
class SettingsNotificationDisturbanceSensitivityThreshold : HashMap<DeviceConfiguration.DisturbanceThreshold, Int>() {
    /**
     * Entries are added at construction, so the map is full as soon as the adapter creates its
     * shared instance.
     */
    init {
        put(DeviceConfiguration.DisturbanceThreshold.LOW, R.string.settings_notifications_vehicle_disturbance_sensitivity_low)
        put(DeviceConfiguration.DisturbanceThreshold.MEDIUM, R.string.settings_notifications_vehicle_disturbance_sensitivity_medium)
        put(DeviceConfiguration.DisturbanceThreshold.HIGH, R.string.settings_notifications_vehicle_disturbance_sensitivity_high)
    }
}
