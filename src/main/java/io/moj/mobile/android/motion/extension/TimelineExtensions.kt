/*
 * Extension functions that turn a timeline entry into what the UI shows: a detail-screen Intent, a
 * trip start time, a theme color attribute, and a shortened address. getDetailViewIntent branches
 * on the item's type. It pulls coordinates from actor, location or origin and text from name,
 * summary and obj, then hands them to a NotificationDetailActivity or TripDetailsActivity factory.
 * getTripStartTimestamp works backwards from a completed trip's time and its duration text. The
 * functions keep no shared state, so they can be called in any order.
 */
package io.moj.mobile.android.motion.extension

import android.content.Context
import android.content.Intent

import com.google.android.gms.maps.model.LatLng

import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.java.sdk.model.stream.IconType
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.timeline.TimelineItem
import io.moj.mobile.android.motion.data.model.timeline.TimelineType
import io.moj.mobile.android.motion.ui.features.vehicles.tripDetails.TripDetailsActivity
import io.moj.mobile.android.motion.ui.home.contextualcard.card.OilWarningType
import io.moj.mobile.android.motion.ui.settings.notifications.details.NotificationDetailActivity
import io.moj.mobile.android.motion.util.NotificationUtils

import org.joda.time.DateTime
import org.joda.time.Period
import org.joda.time.format.PeriodFormatter
import org.joda.time.format.PeriodFormatterBuilder

/**
 * Builds the detail screen Intent for a timeline item of a known type, always with
 * isNotification set to false. Returns null when context is null, when the type is not handled,
 * or when the fields that type needs are missing.
 */
fun TimelineItem.getDetailViewIntent(context: Context?, vehicleId: String, vehicleName: String): Intent? {
    if (context == null) {
        return null
    }

    // Read once, and every branch that builds an Intent passes this same value as the event time.
    val timestamp = startTimeAsLong

    // Types with no branch here, including a null type, fall through to else and return null.
    return when (type) {
        TimelineType.TRIP_STARTED -> {
            // These checks are what keep the location!!, latitude!! and longitude!! reads below
            // from throwing.
            if (location?.latitude == null || location?.longitude == null) return null

            val notificationName = context.getString(R.string.settings_notifications_trip_start)
            val latLng = LatLng(location!!.latitude!!, location!!.longitude!!)
            val title = context.getString(R.string.notification_details_trip_started_title)

            NotificationDetailActivity.newIntentForMapEvent(
                context,
                vehicleId,
                notificationName,
                vehicleName,
                latLng,
                timestamp,
                title,
                null,
                false,
                location!!.name,
                null,
                true,
                false
            )
        }
        TimelineType.TRIP_COMPLETED -> {
            // A completed trip opens the trip details screen, keyed by the result id, instead of a
            // notification detail screen; with no id there is nothing to open.
            if (result?.id == null) return null
            TripDetailsActivity.newIntent(
                context,
                vehicleId,
                vehicleName,
                result!!.id!!
            )
        }
        TimelineType.ENTERED_GEOFENCE -> {
            // The car's position comes from actor and is required; the geofence data from location
            // is optional.
            if (actor?.latitude == null || actor?.longitude == null) return null

            val notificationName = context.getString(R.string.settings_notifications_geofence_enter)
            val carLocation = LatLng(actor!!.latitude!!, actor!!.longitude!!)
            // The geofence center is kept only when both coordinates are present and non-zero. For
            // example, latitude 0.0 with longitude 12.5 gives null, as does a missing longitude.
            val geofenceLocation = if (location?.latitude != null && location?.latitude != 0.0
                && location?.longitude != null && location?.longitude != 0.0
            ) {
                LatLng(location!!.latitude!!, location!!.longitude!!)
            } else {
                null
            }
            // With no location the radius is 0.0 and the polyline is null, but the Intent is still
            // built.
            val radiusMeters = location?.radius ?: 0.0
            val polyline = location?.polyline
            // The geofence name goes into the title; an unnamed geofence uses the default geofence
            // name string.
            val primaryName = location?.name ?: context.getString(R.string.geofence_default_name)
            val title = context.getString(R.string.settings_notifications_geofence_enter_title, primaryName)

            NotificationDetailActivity.newIntentForGeofenceEvent(
                context,
                vehicleId,
                notificationName,
                vehicleName,
                carLocation,
                geofenceLocation,
                radiusMeters,
                polyline,
                timestamp,
                title,
                null,
                false
            )
        }
        TimelineType.EXITED_GEOFENCE -> {
            // Same steps as the enter branch; only the notification name and title strings differ.
            if(actor?.latitude == null || actor?.longitude == null) return null

            val notificationName = context.getString(R.string.settings_notifications_geofence_exit)
            val actorLocation = LatLng(actor!!.latitude!!, actor!!.longitude!!)
            val geofenceLocation = if (location?.latitude != null && location?.latitude != 0.0
                && location?.longitude != null && location?.longitude != 0.0
            ) {
                LatLng(location!!.latitude!!, location!!.longitude!!)
            } else {
                null
            }
            val radiusMeters = location?.radius ?: 0.0
            val polyline = location?.polyline
            val primaryName = location?.name ?: context.getString(R.string.geofence_default_name)
            val title = context.getString(R.string.settings_notifications_geofence_exit_title, primaryName)

            NotificationDetailActivity.newIntentForGeofenceEvent(
                context,
                vehicleId,
                notificationName,
                vehicleName,
                actorLocation,
                geofenceLocation,
                radiusMeters,
                polyline,
                timestamp,
                title,
                null,
                false
            )
        }
        TimelineType.SEATBELT -> {
            if(actor?.latitude == null || actor?.longitude == null) return null

            val notificationName = context.getString(R.string.settings_notifications_seatbelt_alert)
            val carLocation = LatLng(actor!!.latitude!!, actor!!.longitude!!)
            // The item's own name is used as the title when present.
            val title = name ?: context.getString(R.string.settings_notifications_seatbelt_not_engaged)

            NotificationDetailActivity.newIntentForMapEvent(
                context,
                vehicleId,
                notificationName,
                vehicleName,
                carLocation,
                timestamp,
                title,
                null,
                false,
                location?.name,
                null,
                true,
                false
            )
        }
        TimelineType.OIL_LEVEL -> {
            val notificationName = context.getString(R.string.vehicle_timeline_type_oil_level)
            // Needs no coordinates and never returns null; a missing name falls back to the
            // low-level warning key.
            val alertType = name ?: OilWarningType.LEVEL_LOW.key

            NotificationDetailActivity.newIntentForOilEvent(
                context,
                vehicleId,
                notificationName,
                vehicleName,
                timestamp,
                alertType,
                false
            )
        }
        TimelineType.OIL_PRESSURE -> {
            val notificationName = context.getString(R.string.vehicle_timeline_type_oil_pressure)
            // Same as the oil level branch, but the fallback key is the low-pressure one.
            val alertType = name ?: OilWarningType.PRESSURE_LOW.key

            NotificationDetailActivity.newIntentForOilEvent(
                context,
                vehicleId,
                notificationName,
                vehicleName,
                timestamp,
                alertType,
                false
            )
        }
        TimelineType.TIRE_PRESSURE -> {
            val notificationName = context.getString(R.string.vehicle_timeline_type_tire_pressure)
            // Without a name, the title is the same string as the notification name.
            val eventTitle = name ?: context.getString(R.string.vehicle_timeline_type_tire_pressure)

            NotificationDetailActivity.newIntentForTirePressureEvent(
                context,
                vehicleId,
                notificationName,
                vehicleName,
                timestamp,
                eventTitle,
                false
            )
        }
        TimelineType.DEVICE_UNPLUGGED -> {
            // Unlike the other map branches, this one takes its position from origin, not actor.
            if (origin?.latitude == null || origin?.longitude == null) return null

            val notificationName = context.getString(R.string.vehicle_timeline_type_device_unplugged)
            val unpluggedLocation = LatLng(origin!!.latitude!!, origin!!.longitude!!)
            val title = context.getString(R.string.notification_details_device_unplugged_title)
            val content = context.getString(R.string.notification_details_device_unplugged_content)

            NotificationDetailActivity.newIntentForMapEvent(
                context,
                vehicleId,
                notificationName,
                vehicleName,
                unpluggedLocation,
                timestamp,
                title,
                null,
                false,
                null,
                content,
                false,
                false
            )
        }
        TimelineType.CAR_ADDED -> {
            val notificationName = context.getString(R.string.notification_details_new_car_screen_title)
            val carModelName = context.getString(R.string.vehicle_timeline_type_car_added)
            // An item without a summary returns null instead of throwing.
            if (summary == null) return null
            val eventType = summary!!

            NotificationDetailActivity.newIntentForNewCar(
                context,
                vehicleId,
                notificationName,
                vehicleName,
                timestamp,
                carModelName,
                eventType,
                isNotification = false
            )
        }
        TimelineType.EMERGENCY_INCIDENT -> {
            // Title and message both come from name; null becomes an empty string, so this branch
            // always returns an Intent.
            val title = name ?: ""
            val message = name ?: ""

            NotificationDetailActivity.newIntentForBasicEvent(
                context,
                vehicleId,
                title,
                vehicleName,
                timestamp,
                message,
                null,
                summary ?: "",
                isNotification = false
            )
        }
        TimelineType.RECALL -> {
            val title = context.getString(R.string.notification_details_recall_screen_title)
            // Either value may be null, and both are passed on as they are.
            val recallSubtitle = obj?.name
            val recallDescription = obj?.summary

            NotificationDetailActivity.newIntentForRecall(
                context,
                vehicleId,
                title,
                vehicleName,
                timestamp,
                recallSubtitle,
                recallDescription,
                null,
                isNotification = false
            )
        }
        TimelineType.LOW_FUEL -> {
            // A low-fuel item needs a name, since it becomes the description.
            if (name == null) return null

            val notificationName = context.getString(R.string.settings_notifications_low_fuel)
            val description = name!!
            // Without a summary, the label is built from a format string filled with the vehicle
            // name.
            val locationLabel = summary ?: context.getString(R.string.notification_details_low_fuel_content, vehicleName)

            NotificationDetailActivity.newIntentForLowFuel(
                context,
                vehicleId,
                notificationName,
                vehicleName,
                timestamp,
                description,
                locationLabel,
                isNotification = false
            )
        }
        TimelineType.DTC -> {
            // The DTC error code is obj.name, so an item without it returns null.
            if (obj?.name == null) return null

            // WARNING maps to MEDIUM and ALERT to HIGH. Any other known icon, an unknown key, or a
            // missing icon yields LOW.
            val severity = IconType.fromKey(icon?.name)?.let {
                when (it) {
                    IconType.WARNING -> RiskSeverity.MEDIUM
                    IconType.ALERT -> RiskSeverity.HIGH
                    else -> RiskSeverity.LOW
                }
            } ?: RiskSeverity.LOW
            val title = context.getString(R.string.notification_details_dtc_screen_title)
            val errorCode = obj?.name!!
            val summaryText = obj?.summary

            NotificationDetailActivity.newIntentForDtc(
                context,
                vehicleId,
                title,
                vehicleName,
                timestamp,
                errorCode,
                severity,
                summaryText,
                isNotification = false
            )
        }
        TimelineType.LOW_BATTERY -> {
            val service = context.getString(R.string.settings_notifications_low_battery)
            // isNullOrEmpty also treats an empty name as missing, so "" gets the default title,
            // unlike the ?: fallbacks in other branches.
            val alert = if (name.isNullOrEmpty()) context.getString(R.string.notification_details_low_battery_title) else name!!
            val reason = context.getString(R.string.notification_details_low_battery_content)

            NotificationDetailActivity.newIntentForLowBattery(
                context,
                vehicleId,
                service,
                vehicleName,
                timestamp,
                alert,
                reason,
                isNotification = false
            )
        }
        TimelineType.SPEED_LIMIT -> {
            // A speed-limit item needs both coordinates and a name; the name is passed through
            // NotificationUtils to build the title.
            if (actor?.latitude == null || actor?.longitude == null || name == null) return null

            val title = context.getString(R.string.vehicle_timeline_type_speed_limit_exceeded)
            val speedLimitLocation = LatLng(actor!!.latitude!!, actor!!.longitude!!)
            val formattedTitle = NotificationUtils.getFormattedSpeedLimitTitle(context, name!!)

            NotificationDetailActivity.newIntentForMapEvent(
                context,
                vehicleId,
                title,
                vehicleName,
                speedLimitLocation,
                timestamp,
                formattedTitle,
                null,
                false,
                null,
                null,
                true,
                false
            )
        }
        TimelineType.DISTURBANCE -> {
            if(actor?.latitude == null || actor?.longitude == null) return null

            val title = context.getString(R.string.vehicle_timeline_type_disturbance_title)
            // The ninth argument below is true here, while every other map-event call passes false
            // in that position.
            val disturbanceLocation = LatLng(actor!!.latitude!!, actor!!.longitude!!)
            val notificationTitle = context.getString(R.string.notification_details_disturbance_title)
            val description = context.getString(R.string.vehicle_timeline_type_disturbance_description, vehicleName)
            val address = location?.name

            NotificationDetailActivity.newIntentForMapEvent(
                context,
                vehicleId,
                title,
                vehicleName,
                disturbanceLocation,
                timestamp,
                notificationTitle,
                description,
                true,
                address,
                null,
                true,
                false
            )
        }
        TimelineType.TOW -> {
            // name and summary are both checked here, so the !! reads below cannot throw.
            if (actor?.latitude == null || actor?.longitude == null || summary == null || name == null) return null

            val notificationType = context.getString(R.string.settings_notifications_towing)
            val towingLocation = LatLng(actor!!.latitude!!, actor!!.longitude!!)
            val title = name!!
            val address = summary!!

            NotificationDetailActivity.newIntentForMapEvent(
                context,
                vehicleId,
                notificationType,
                vehicleName,
                towingLocation,
                timestamp,
                title,
                address,
                false,
                null,
                null,
                true,
                false
            )
        }
        TimelineType.ENGINE_LIGHT -> {
            // Built only from fixed strings, so this branch always returns an Intent.
            val title =  context.getString(R.string.settings_notifications_check_engine)
            val subtitle = context.getString(R.string.notification_details_engine_light_title)
            val mainDescription = context.getString(R.string.notification_details_engine_light_content)

            NotificationDetailActivity.newIntentForBasicEvent(
                context,
                vehicleId,
                title,
                vehicleName,
                timestamp,
                subtitle,
                null,
                mainDescription,
                isNotification = false
            )
        }
        TimelineType.SERVICE_MESSAGE -> {
            // Title and subtitle are the same formatted string, filled with the app company name.
            val title = context.getString(R.string.notification_details_service_message_title, context.getString(R.string.app_company_name))
            val subtitle = context.getString(R.string.notification_details_service_message_title, context.getString(R.string.app_company_name))
            // summary may be null and is passed as is; the supplementary text falls back to an
            // empty string.
            val mainDescription = summary
            val supplementaryDescription = obj?.summary ?: ""

            NotificationDetailActivity.newIntentForBasicEvent(
                context,
                vehicleId,
                title,
                vehicleName,
                timestamp,
                subtitle,
                mainDescription,
                supplementaryDescription,
                isNotification = false
            )
        }
        TimelineType.AIR_FILTER_PREDICTION -> {
            // Both prediction branches need only the vehicle and the timestamp, so they always
            // return an Intent.
            NotificationDetailActivity.newIntentForAirFilterPrediction(
                context,
                vehicleId,
                assetName = vehicleName,
                timestamp = timestamp,
                isNotification = false
            )
        }
        TimelineType.BATTERY_PREDICTION -> {
            NotificationDetailActivity.newIntentForBatteryPrediction(
                context,
                vehicleId,
                assetName = vehicleName,
                timestamp = timestamp,
                isNotification = false
            )
        }
        else -> null
    }
}

/**
 * Returns the trip's start in epoch milliseconds by treating startTimeAsLong as the trip's end and
 * subtracting result.duration. It returns 0 for any non-completed type, a zero end time, a missing
 * duration, or duration text that fails to parse.
 */
fun TimelineItem.getTripStartTimestamp(): Long {
    // Only TRIP_COMPLETED items go past this point; every other type returns 0.
    when {
        type == TimelineType.TRIP_COMPLETED -> {}
        else -> return 0
    }

    val endTime = startTimeAsLong
    if (endTime == 0L) return 0

    // A missing result or duration returns 0 straight away.
    val tripDuration = result?.duration ?: return 0

    var strippedTripDuration = tripDuration
    // Remove leading days if present
    val indexOfD = strippedTripDuration.indexOf("d")
    // Everything up to and including the first "d" is cut off. For example, "1d02:30:15.500"
    // becomes "02:30:15.500".
    if (indexOfD != -1) {
        strippedTripDuration = strippedTripDuration.substring(indexOfD + 1)
    }

    // Remove trailing decimal digits
    val indexOfDecimal = strippedTripDuration.indexOf(".")
    // Continuing the example, "02:30:15.500" becomes "02:30:15", so fractional seconds are dropped
    // before parsing.
    if (indexOfDecimal != -1) {
        strippedTripDuration = strippedTripDuration.substring(0, indexOfDecimal)
    }

    // Expects hours, colon, minutes, colon, seconds, matching the text left after stripping.
    val periodFormatter: PeriodFormatter = PeriodFormatterBuilder()
        .appendHours()
        .appendSuffix(":")
        .appendMinutes()
        .appendSuffix(":")
        .appendSeconds()
        .toFormatter()
    return try {
        // Text that does not fit the pattern makes parsePeriod throw IllegalArgumentException,
        // which the catch below turns into 0.
        val durationPeriod: Period? = periodFormatter.parsePeriod(strippedTripDuration)
        if (durationPeriod != null) {
            // For "02:30:15" this is 2×3,600,000 + 30×60,000 + 15×1,000 = 9,015,000 ms, which is
            // then subtracted from the end time. The sum is Int arithmetic and is widened to Long
            // only for minus.
            val durationMillis = (durationPeriod.hours * 3_600_000) +
                    (durationPeriod.minutes * 60_000) +
                    (durationPeriod.seconds * 1_000)
            val dateTime = DateTime(endTime)
            dateTime.minus(durationMillis.toLong()).millis
        } else {
            0
        }
    } catch (e: IllegalArgumentException) {
        // The log keeps the raw duration, days and decimals included, to help match it to the
        // expected format.
        Log.e("TimelineExtensions", "Error parsing duration $tripDuration. Expecting format HH:MM:SS", e)
        0
    }
}

/**
 * Returns a theme attribute id, not a resolved color. A WARNING icon gives statusTwoColor and an
 * ALERT icon gives statusThreeColor, and either overrides the type's own color. Other icons, an
 * unknown icon key, or no icon fall back to the type's default attribute, and statusOneColor is
 * used when the type is null.
 */
fun TimelineItem.getEventColorAttr(): Int {
    val eventIconType = IconType.fromKey(icon?.name)
    if (eventIconType != null) {
        when (eventIconType) {
            IconType.WARNING -> return R.attr.statusTwoColor
            IconType.ALERT -> return R.attr.statusThreeColor
            else -> {}
        }
    }
    return type?.defaultColorAttrId ?: R.attr.statusOneColor
}

/**
 * Keeps the text up to the second comma. For example, "12 Main St, Springfield, IL" becomes "12
 * Main St, Springfield", with the space after the comma kept. Text without a comma, including an
 * empty string, is returned unchanged.
 */
fun String.formatAddressForTimeline(): String {
    val parts = this.split(",")
    // get first 2
    val firstTwo = parts.subList(0, minOf(2, parts.size))
    return firstTwo.joinToString(",")
}
