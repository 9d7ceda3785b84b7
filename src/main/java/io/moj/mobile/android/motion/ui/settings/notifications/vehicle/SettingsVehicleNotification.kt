/*
 * Supplies one constant per vehicle notification setting, each binding the SettingsNotification
 * members to fixed Android resource ids and analytics Event values. Each constant carries a
 * container view id, title and subtitle strings, an optional bool resource in showOptionResId, and
 * events for a back tap and for toggle taps and their outcomes. The values are fixed at compile
 * time and hold no mutable state; nothing here decides when or how they are read. Across all 11
 * constants hideSwitch is true, dividerId is 0, the general, on and off events share one
 * ENABLED_TAPPED value, and all four success and failure events are Event.NULL.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Event
import io.moj.mobile.android.motion.ui.settings.notifications.SettingsNotification

/**
 * Declaration order fixes each constant's ordinal and the order of values(), so inserting or
 * moving a constant shifts both for any code that iterates the enum or stores an ordinal; a new
 * constant should override the same members as the others.
 */
enum class SettingsVehicleNotification : SettingsNotification {
    TRIP_START {
        // R.id fields are generated from ids declared in resources, so renaming or deleting the id
        // in XML breaks this reference at compile time rather than at run time.
        override val containerId = R.id.container_trip_start
        override val titleResId = R.string.settings_notifications_trip_start
        // In Android 0 is never a valid resource id (Resources.ID_NULL), and every constant uses
        // it here, so no constant names a divider view.
        override val dividerId = 0
        // Also ID_NULL, so no bool resource is referenced; seven constants do this, while TOWING,
        // CHECK_ENGINE, RECALLS and AIR_FILTER point at R.bool values instead.
        override val showOptionResId = 0
        // True in every constant; no entry in this enum sets it to false.
        override val hideSwitch = true
        // TRIP_START and TRIP_COMPLETE take their subtitles from _details strings, while the other
        // constants use _subtitle names.
        override val subTitleResId = R.string.settings_notifications_trip_start_details

        // Each constant has its own back-tap event, named after the notification type rather than
        // the toggle.
        override val backTappedEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TRIP_START_BACK_TAPPED
        // The general, on and off events are one identical ENABLED_TAPPED value, so an on tap and
        // an off tap cannot be told apart by the Event alone.
        override val notificationEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TRIP_START_ENABLED_TAPPED
        override val notificationOnEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TRIP_START_ENABLED_TAPPED
        override val notificationOffEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TRIP_START_ENABLED_TAPPED
        // All four outcome events are Event.NULL here and in every other constant, so no success
        // or failure of a toggle has a distinct Event in this enum.
        override val notificationOnSuccessEvent = Event.NULL
        override val notificationOnFailureEvent = Event.NULL
        override val notificationOffSuccessEvent = Event.NULL
        override val notificationOffFailureEvent = Event.NULL
    },

    TRIP_COMPLETE {
        // Container ids here follow the constant name; DISTURBANCE and CHECK_ENGINE are the two
        // whose ids do not.
        override val containerId = R.id.container_trip_complete
        override val titleResId = R.string.settings_notifications_trip_complete
        override val dividerId = 0
        override val showOptionResId = 0
        override val hideSwitch = true
        override val subTitleResId = R.string.settings_notifications_trip_complete_details

        override val backTappedEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TRIP_COMPLETE_BACK_TAPPED
        override val notificationEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TRIP_COMPLETE_ENABLED_TAPPED
        override val notificationOnEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TRIP_COMPLETE_ENABLED_TAPPED
        override val notificationOffEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TRIP_COMPLETE_ENABLED_TAPPED
        override val notificationOnSuccessEvent = Event.NULL
        override val notificationOnFailureEvent = Event.NULL
        override val notificationOffSuccessEvent = Event.NULL
        override val notificationOffFailureEvent = Event.NULL
    },

    LOW_FUEL {
        override val containerId = R.id.container_low_fuel
        // Title and subtitle both come from settings_notifications_low_fuel strings, so renaming
        // either string resource breaks this line at compile time.
        override val titleResId = R.string.settings_notifications_low_fuel
        override val dividerId = 0
        override val showOptionResId = 0
        override val hideSwitch = true
        override val subTitleResId = R.string.settings_notifications_low_fuel_subtitle

        override val backTappedEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_FUEL_BACK_TAPPED
        override val notificationEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_FUEL_ENABLED_TAPPED
        override val notificationOnEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_FUEL_ENABLED_TAPPED
        override val notificationOffEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_FUEL_ENABLED_TAPPED
        override val notificationOnSuccessEvent = Event.NULL
        override val notificationOnFailureEvent = Event.NULL
        override val notificationOffSuccessEvent = Event.NULL
        override val notificationOffFailureEvent = Event.NULL
    },

    SPEED_LIMIT {
        override val containerId = R.id.container_speed_limit
        override val titleResId = R.string.settings_notifications_speed_limit
        override val dividerId = 0
        override val showOptionResId = 0
        override val hideSwitch = true
        // The subtitle resource drops "limit" from its name, so searching for speed_limit will not
        // find it.
        override val subTitleResId = R.string.settings_notifications_speed_subtitle

        override val backTappedEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_SPEED_LIMIT_BACK_TAPPED
        override val notificationEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_SPEED_LIMIT_ENABLED_TAPPED
        override val notificationOnEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_SPEED_LIMIT_ENABLED_TAPPED
        override val notificationOffEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_SPEED_LIMIT_ENABLED_TAPPED
        override val notificationOnSuccessEvent = Event.NULL
        override val notificationOnFailureEvent = Event.NULL
        override val notificationOffSuccessEvent = Event.NULL
        override val notificationOffFailureEvent = Event.NULL
    },

    TOWING {
        override val containerId = R.id.container_towing
        override val titleResId = R.string.settings_notifications_towing
        override val dividerId = 0
        // One of four constants that reference a bool resource; a bool resource can hold different
        // values per resource qualifier, unlike the constant 0 used elsewhere.
        override val showOptionResId = R.bool.notification_tow_alert_enabled
        override val hideSwitch = true
        override val subTitleResId = R.string.settings_notifications_towing_subtitle

        // The event names use TOWS, not TOWING, so searching for the constant name will not find
        // its analytics events.
        override val backTappedEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TOWS_BACK_TAPPED
        override val notificationEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TOWS_ENABLED_TAPPED
        override val notificationOnEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TOWS_ENABLED_TAPPED
        override val notificationOffEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_TOWS_ENABLED_TAPPED
        override val notificationOnSuccessEvent = Event.NULL
        override val notificationOnFailureEvent = Event.NULL
        override val notificationOffSuccessEvent = Event.NULL
        override val notificationOffFailureEvent = Event.NULL
    },

    DISTURBANCE {
        // The container id adds a vehicle_ prefix the constant name lacks; the matching title and
        // subtitle strings carry the same prefix.
        override val containerId = R.id.container_vehicle_disturbance
        override val titleResId = R.string.settings_notifications_vehicle_disturbance
        override val dividerId = 0
        override val showOptionResId = 0
        override val hideSwitch = true
        override val subTitleResId = R.string.settings_notifications_vehicle_disturbance_subtitle

        // Events for this constant use the plural DISTURBANCES in their names.
        override val backTappedEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DISTURBANCES_BACK_TAPPED
        override val notificationEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DISTURBANCES_ENABLED_TAPPED
        override val notificationOnEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DISTURBANCES_ENABLED_TAPPED
        override val notificationOffEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DISTURBANCES_ENABLED_TAPPED
        override val notificationOnSuccessEvent = Event.NULL
        override val notificationOnFailureEvent = Event.NULL
        override val notificationOffSuccessEvent = Event.NULL
        override val notificationOffFailureEvent = Event.NULL
    },
    
    CHECK_ENGINE {
        // The container id is named after the engine light, not after CHECK_ENGINE, while the
        // title and events keep the check_engine naming.
        override val containerId = R.id.container_engine_light
        override val titleResId = R.string.settings_notifications_check_engine
        override val dividerId = 0
        // Bool resource for this setting, like TOWING's; the other seven non-bool constants pass 0
        // instead.
        override val showOptionResId = R.bool.notification_engine_light_enabled
        override val hideSwitch = true
        override val subTitleResId = R.string.settings_notifications_check_engine_subtitle

        override val backTappedEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_CHECK_ENGINE_BACK_TAPPED
        override val notificationEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_CHECK_ENGINE_ENABLED_TAPPED
        override val notificationOnEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_CHECK_ENGINE_ENABLED_TAPPED
        override val notificationOffEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_CHECK_ENGINE_ENABLED_TAPPED
        override val notificationOnSuccessEvent = Event.NULL
        override val notificationOnFailureEvent = Event.NULL
        override val notificationOffSuccessEvent = Event.NULL
        override val notificationOffFailureEvent = Event.NULL
    },

    LOW_BATTERY {
        override val containerId = R.id.container_low_battery
        override val titleResId = R.string.settings_notifications_low_battery
        override val dividerId = 0
        override val showOptionResId = 0
        override val hideSwitch = true
        // The subtitle resource carries a _vehicle_ suffix, so it is a separate string from any
        // other low-battery subtitle resource.
        override val subTitleResId = R.string.settings_notifications_low_battery_vehicle_subtitle

        override val backTappedEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_BATTERY_BACK_TAPPED
        override val notificationEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_BATTERY_ENABLED_TAPPED
        override val notificationOnEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_BATTERY_ENABLED_TAPPED
        override val notificationOffEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_LOW_BATTERY_ENABLED_TAPPED
        override val notificationOnSuccessEvent = Event.NULL
        override val notificationOnFailureEvent = Event.NULL
        override val notificationOffSuccessEvent = Event.NULL
        override val notificationOffFailureEvent = Event.NULL
    },

    DTC {
        override val containerId = R.id.container_dtc
        // Title, subtitle, container and events all reuse the constant name DTC unchanged in their
        // identifiers.
        override val titleResId = R.string.settings_notifications_dtc
        override val dividerId = 0
        override val showOptionResId = 0
        override val hideSwitch = true
        override val subTitleResId = R.string.settings_notifications_dtc_subtitle

        override val backTappedEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DTC_BACK_TAPPED
        override val notificationEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DTC_ENABLED_TAPPED
        override val notificationOnEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DTC_ENABLED_TAPPED
        override val notificationOffEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_DTC_ENABLED_TAPPED
        override val notificationOnSuccessEvent = Event.NULL
        override val notificationOnFailureEvent = Event.NULL
        override val notificationOffSuccessEvent = Event.NULL
        override val notificationOffFailureEvent = Event.NULL
    },

    RECALLS {
        override val containerId = R.id.container_recalls
        // The one title not taken from a settings_notifications_ string; it uses R.string.recalls,
        // so editing that string may also change any other text that reads the same resource.
        override val titleResId = R.string.recalls
        override val dividerId = 0
        // Bool resource for recalls; its value is read wherever showOptionResId is used, not in
        // this enum.
        override val showOptionResId = R.bool.notification_recall_enabled
        override val hideSwitch = true
        override val subTitleResId = R.string.settings_notifications_recalls_subtitle

        override val backTappedEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_RECALLS_BACK_TAPPED
        override val notificationEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_RECALLS_ENABLED_TAPPED
        override val notificationOnEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_RECALLS_ENABLED_TAPPED
        override val notificationOffEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_RECALLS_ENABLED_TAPPED
        override val notificationOnSuccessEvent = Event.NULL
        override val notificationOnFailureEvent = Event.NULL
        override val notificationOffSuccessEvent = Event.NULL
        override val notificationOffFailureEvent = Event.NULL
    },

    AIR_FILTER {
        override val containerId = R.id.container_air_filter
        override val titleResId = R.string.settings_notifications_air_filter
        override val dividerId = 0
        // Last of the four bool-backed constants; every other member follows the same pattern as
        // the constants above.
        override val showOptionResId = R.bool.notification_air_filter_enabled
        override val hideSwitch = true
        override val subTitleResId = R.string.settings_notifications_air_filter_subtitle

        // Back and toggle events follow the AIR_FILTER naming, and the toggle events again share
        // one value for tap, on and off.
        override val backTappedEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_AIR_FILTER_BACK_TAPPED
        override val notificationEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_AIR_FILTER_ENABLED_TAPPED
        override val notificationOnEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_AIR_FILTER_ENABLED_TAPPED
        override val notificationOffEvent = Event.CAR_DEVICE_CONFIGURE_NOTIFICATIONS_AIR_FILTER_ENABLED_TAPPED
        override val notificationOnSuccessEvent = Event.NULL
        override val notificationOnFailureEvent = Event.NULL
        override val notificationOffSuccessEvent = Event.NULL
        override val notificationOffFailureEvent = Event.NULL
    },
}
