/*
 * Lists the timeline entry categories and, for each, the UI resources and visibility flags used to
 * draw it. Gson picks a constant by the string in its @SerializedName, not by the constant's name.
 * Renaming a constant therefore leaves parsing unchanged, while editing an annotation changes
 * which JSON value maps to it, and a JSON value not listed here leaves TimelineItem.type null.
 * Every constant sets shouldShowOnTimeline to true, and only the two geofence constants, SEATBELT
 * and SPEED_LIMIT set shouldShowOnTripDetails.
 */
package io.moj.mobile.android.motion.data.model.timeline

import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.google.gson.annotations.SerializedName

import io.moj.mobile.android.motion.R

/**
 * The annotations require a string id, drawable ids and a theme attribute id respectively;
 * defaultColorAttrId has to be resolved against the current theme to give a colour.
 * bizExpenceDrawableResId matches drawableResId for most constants and differs for exactly five:
 * OIL_LEVEL, TIRE_PRESSURE, DEVICE_UNPLUGGED, RECALL and AIR_FILTER_PREDICTION.
 */
enum class TimelineType(
    @StringRes val stringResId: Int,
    @DrawableRes val drawableResId: Int,
    @DrawableRes val bizExpenceDrawableResId: Int,
    @AttrRes val defaultColorAttrId: Int,
    val shouldShowOnTimeline: Boolean,
    val shouldShowOnTripDetails: Boolean,
) {
    /**
     * Uses the pin icon in both icon fields and the default timeline tint; hidden from trip
     * details.
     */
    @SerializedName("TripStarted")
    TRIP_STARTED(
        stringResId = R.string.vehicle_timeline_type_trip_started,
        drawableResId = R.drawable.ic_place_black_24dp,
        bizExpenceDrawableResId = R.drawable.ic_place_black_24dp,
        defaultColorAttrId = R.attr.iconTimelineTint,
        shouldShowOnTimeline = true,
        shouldShowOnTripDetails = false,
    ),

    /**
     * Identical to TRIP_STARTED apart from the label, so the two are told apart only by text.
     */
    @SerializedName("TripCompleted")
    TRIP_COMPLETED(
        stringResId = R.string.vehicle_timeline_type_trip_completed,
        drawableResId = R.drawable.ic_place_black_24dp,
        bizExpenceDrawableResId = R.drawable.ic_place_black_24dp,
        defaultColorAttrId = R.attr.iconTimelineTint,
        shouldShowOnTimeline = true,
        shouldShowOnTripDetails = false,
    ),

    /**
     * First of the four constants shown on trip details; entry and exit share the geofence icon.
     */
    @SerializedName("EnteredGeofence")
    ENTERED_GEOFENCE(
        stringResId = R.string.vehicle_timeline_type_entered_geofence,
        drawableResId = R.drawable.ic_geofence_24dp,
        bizExpenceDrawableResId = R.drawable.ic_geofence_24dp,
        defaultColorAttrId = R.attr.iconTimelineTint,
        shouldShowOnTimeline = true,
        shouldShowOnTripDetails = true,
    ),

    /**
     * Same icon, tint and flags as ENTERED_GEOFENCE; only the label tells them apart.
     */
    @SerializedName("ExitedGeofence")
    EXITED_GEOFENCE(
        stringResId = R.string.vehicle_timeline_type_exited_geofence,
        drawableResId = R.drawable.ic_geofence_24dp,
        bizExpenceDrawableResId = R.drawable.ic_geofence_24dp,
        defaultColorAttrId = R.attr.iconTimelineTint,
        shouldShowOnTimeline = true,
        shouldShowOnTripDetails = true,
    ),

    /**
     * Labelled with the seatbelt-not-engaged string and tinted with lastTripCardPinTint, an
     * attribute shared only with DTC.
     */
    @SerializedName("Seatbelt")
    SEATBELT(
        stringResId = R.string.vehicle_timeline_type_seatbelt_not_engaged,
        drawableResId = R.drawable.ic_seatbelt,
        bizExpenceDrawableResId = R.drawable.ic_seatbelt,
        defaultColorAttrId = R.attr.lastTripCardPinTint,
        shouldShowOnTimeline = true,
        shouldShowOnTripDetails = true,
    ),

    /**
     * The JSON value is OilLevelWarning while the constant drops the Warning suffix; its
     * bizExpenceDrawableResId is a separate oil drawable.
     */
    @SerializedName("OilLevelWarning")
    OIL_LEVEL(
        stringResId = R.string.vehicle_timeline_type_oil_level,
        drawableResId = R.drawable.ic_error_black_24dp,
        bizExpenceDrawableResId = R.drawable.ic_vehicle_timeline_type_be_oil,
        defaultColorAttrId = R.attr.statusThreeColor,
        shouldShowOnTimeline = true,
        shouldShowOnTripDetails = false,
    ),

    /**
     * Serialized as OilPressureWarning; unlike OIL_LEVEL it uses the generic error drawable in
     * both icon fields.
     */
    @SerializedName("OilPressureWarning")
    OIL_PRESSURE(
        stringResId = R.string.vehicle_timeline_type_oil_pressure,
        drawableResId = R.drawable.ic_error_black_24dp,
        bizExpenceDrawableResId = R.drawable.ic_error_black_24dp,
        defaultColorAttrId = R.attr.statusThreeColor,
        shouldShowOnTimeline = true,
        shouldShowOnTripDetails = false,
    ),

    /**
     * Generic error icon in drawableResId, with a separate tire drawable in
     * bizExpenceDrawableResId.
     */
    @SerializedName("TirePressure")
    TIRE_PRESSURE(
        stringResId = R.string.vehicle_timeline_type_tire_pressure,
        drawableResId = R.drawable.ic_error_black_24dp,
        bizExpenceDrawableResId = R.drawable.ic_vehicle_timeline_type_be_tire,
        defaultColorAttrId = R.attr.statusThreeColor,
        shouldShowOnTimeline = true,
        shouldShowOnTripDetails = false,
    ),

    /**
     * Uses the info icon, but a dedicated unplugged drawable in bizExpenceDrawableResId.
     */
    @SerializedName("DeviceUnplugged")
    DEVICE_UNPLUGGED(
        stringResId = R.string.vehicle_timeline_type_device_unplugged,
        drawableResId = R.drawable.ic_info_no_outline_black,
        bizExpenceDrawableResId = R.drawable.ic_vehicle_timeline_type_be_unplugged,
        defaultColorAttrId = R.attr.iconTimelineTint,
        shouldShowOnTimeline = true,
        shouldShowOnTripDetails = false,
    ),

    /**
     * The JSON value NewAssetConnected maps to CAR_ADDED, so searching the code for the wire value
     * will not find this constant.
     */
    @SerializedName("NewAssetConnected")
    CAR_ADDED(
        stringResId = R.string.vehicle_timeline_type_car_added,
        drawableResId = R.drawable.ic_info_no_outline_black,
        bizExpenceDrawableResId = R.drawable.ic_info_no_outline_black,
        defaultColorAttrId = R.attr.iconTimelineTint,
        shouldShowOnTimeline = true,
        shouldShowOnTripDetails = false,
    ),

    /**
     * Tinted with statusTwoColor, like LOW_FUEL and LOW_BATTERY, with a dedicated recall drawable
     * in bizExpenceDrawableResId.
     */
    @SerializedName("Recall")
    RECALL(
        stringResId = R.string.vehicle_timeline_type_recall,
        drawableResId = R.drawable.ic_info_no_outline_black,
        bizExpenceDrawableResId = R.drawable.ic_vehicle_timeline_type_be_recall,
        defaultColorAttrId = R.attr.statusTwoColor,
        shouldShowOnTimeline = true,
        shouldShowOnTripDetails = false,
    ),

    /**
     * Same gas station drawable in both icon fields, tinted with statusTwoColor.
     */
    @SerializedName("LowFuel")
    LOW_FUEL(
        stringResId = R.string.vehicle_timeline_type_low_fuel,
        drawableResId = R.drawable.ic_local_gas_station_black_24dp,
        bizExpenceDrawableResId = R.drawable.ic_local_gas_station_black_24dp,
        defaultColorAttrId = R.attr.statusTwoColor,
        shouldShowOnTimeline = true,
        shouldShowOnTripDetails = false,
    ),

    /**
     * The constant abbreviates the JSON value DiagnosticTroubleCode; tinted like SEATBELT.
     */
    @SerializedName("DiagnosticTroubleCode")
    DTC(
        stringResId = R.string.vehicle_timeline_type_dtc,
        drawableResId = R.drawable.ic_overview_dtc,
        bizExpenceDrawableResId = R.drawable.ic_overview_dtc,
        defaultColorAttrId = R.attr.lastTripCardPinTint,
        shouldShowOnTimeline = true,
        shouldShowOnTripDetails = false,
    ),

    /**
     * Serialized as LowBattery and separate from BATTERY_PREDICTION, which has its own JSON value
     * and the error icon.
     */
    @SerializedName("LowBattery")
    LOW_BATTERY(
        stringResId = R.string.vehicle_timeline_type_low_battery,
        drawableResId = R.drawable.ic_overview_battery,
        bizExpenceDrawableResId = R.drawable.ic_overview_battery,
        defaultColorAttrId = R.attr.statusTwoColor,
        shouldShowOnTimeline = true,
        shouldShowOnTripDetails = false,
    ),

    /**
     * JSON value ExceededSpeedLimit; the last of the four types shown on trip details and the only
     * one of them using the error icon.
     */
    @SerializedName("ExceededSpeedLimit")
    SPEED_LIMIT(
        stringResId = R.string.vehicle_timeline_type_speed_limit_exceeded,
        drawableResId = R.drawable.ic_error_black_24dp,
        bizExpenceDrawableResId = R.drawable.ic_error_black_24dp,
        defaultColorAttrId = R.attr.iconTimelineTint,
        shouldShowOnTimeline = true,
        shouldShowOnTripDetails = true,
    ),

    /**
     * Both icon fields point at the same drawable, so the two give the same image for this type.
     */
    @SerializedName("Disturbance")
    DISTURBANCE(
        stringResId = R.string.vehicle_timeline_type_disturbance,
        drawableResId = R.drawable.ic_vehicle_timeline_type_be_disturbance,
        bizExpenceDrawableResId = R.drawable.ic_vehicle_timeline_type_be_disturbance,
        defaultColorAttrId = R.attr.statusThreeColor,
        shouldShowOnTimeline = true,
        shouldShowOnTripDetails = false,
    ),

    /**
     * Error icon in both fields with the statusThreeColor tint.
     */
    @SerializedName("Tow")
    TOW(
        stringResId = R.string.vehicle_timeline_type_tow,
        drawableResId = R.drawable.ic_error_black_24dp,
        bizExpenceDrawableResId = R.drawable.ic_error_black_24dp,
        defaultColorAttrId = R.attr.statusThreeColor,
        shouldShowOnTimeline = true,
        shouldShowOnTripDetails = false,
    ),

    /**
     * JSON value MilStatus maps to ENGINE_LIGHT; the constant name and the wire value share no
     * text.
     */
    @SerializedName("MilStatus")
    ENGINE_LIGHT(
        stringResId = R.string.vehicle_timeline_type_engine_light,
        drawableResId = R.drawable.ic_error_black_24dp,
        bizExpenceDrawableResId = R.drawable.ic_error_black_24dp,
        defaultColorAttrId = R.attr.statusThreeColor,
        shouldShowOnTimeline = true,
        shouldShowOnTripDetails = false,
    ),

    /**
     * Same resources and flags as TOW apart from the label.
     */
    @SerializedName("Accident")
    ACCIDENT(
        stringResId = R.string.vehicle_timeline_type_accident,
        drawableResId = R.drawable.ic_error_black_24dp,
        bizExpenceDrawableResId = R.drawable.ic_error_black_24dp,
        defaultColorAttrId = R.attr.statusThreeColor,
        shouldShowOnTimeline = true,
        shouldShowOnTripDetails = false,
    ),

    /**
     * Info icon in both fields with the default timeline tint, the same as CAR_ADDED.
     */
    @SerializedName("ServiceMessage")
    SERVICE_MESSAGE(
        stringResId = R.string.vehicle_timeline_type_service_message,
        drawableResId = R.drawable.ic_info_no_outline_black,
        bizExpenceDrawableResId = R.drawable.ic_info_no_outline_black,
        defaultColorAttrId = R.attr.iconTimelineTint,
        shouldShowOnTimeline = true,
        shouldShowOnTripDetails = false,
    ),

    /**
     * The only predictive type with a separate drawable in bizExpenceDrawableResId.
     */
    @SerializedName("AirFilterPredictiveMaintenance")
    AIR_FILTER_PREDICTION(
        stringResId = R.string.vehicle_timeline_type_air_filter_message,
        drawableResId = R.drawable.ic_error_black_24dp,
        bizExpenceDrawableResId = R.drawable.ic_vehicle_timeline_type_be_filter,
        defaultColorAttrId = R.attr.statusThreeColor,
        shouldShowOnTimeline = true,
        shouldShowOnTripDetails = false,
    ),

    /**
     * Both icon fields use the generic error drawable, unlike AIR_FILTER_PREDICTION.
     */
    @SerializedName("BatteryPredictiveMaintenance")
    BATTERY_PREDICTION(
        stringResId = R.string.vehicle_timeline_type_battery_message,
        drawableResId = R.drawable.ic_error_black_24dp,
        bizExpenceDrawableResId = R.drawable.ic_error_black_24dp,
        defaultColorAttrId = R.attr.statusThreeColor,
        shouldShowOnTimeline = true,
        shouldShowOnTripDetails = false,
    ),

    /**
     * Labelled with R.string.crash_detected rather than a vehicle_timeline_type string; otherwise
     * it has the same resources and flags as SERVICE_MESSAGE.
     */
    @SerializedName("EmergencyIncident")
    EMERGENCY_INCIDENT(
        stringResId = R.string.crash_detected,
        drawableResId = R.drawable.ic_info_no_outline_black,
        bizExpenceDrawableResId = R.drawable.ic_info_no_outline_black,
        defaultColorAttrId = R.attr.iconTimelineTint,
        shouldShowOnTimeline = true,
        shouldShowOnTripDetails = false,
    ),
}
