/*
 * Context extensions that expose flavour switches read directly from boolean, string and integer
 * resources, each one read on every call with no caching. FlavourManager combines several of them.
 * showWiFiAdditionalFeatures in turn reaches back into FlavourManager through Koin, so the two
 * files depend on each other. Properties declared with inline get are expanded at each call site.
 */
@file:JvmName("FlavourManagerKt")

package io.moj.mobile.android.motion.helper

import android.content.Context
import io.moj.java.sdk.model.Mojio
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.extension.getApp
import org.koin.android.ext.android.get

fun Context.supportsRoadsideAssistance(): Boolean {
    return resources.getBoolean(R.bool.roadside_assistance_enabled)
}

fun Context.supportsParking(): Boolean {
    return resources.getBoolean(R.bool.services_parking_enabled)
}

val Context.isGloveboxAuthenticationEnabled: Boolean
    inline get() = resources.getBoolean(R.bool.glovebox_authentication_enabled)

/**
 * On when the string resource is non-empty and the device is not an MDI device, with
 * FlavourManager taken from the app's Koin container. With no mojio the IMEI is null, isMdiDevice
 * returns false, and only the string decides.
 */
fun Context.showWiFiAdditionalFeatures(mojio: Mojio? = null): Boolean {
    return resources.getString(R.string.wifi_show_additional_features).length > 0
            && !getApp().get<FlavourManager>().mojioBrandManager.isMdiDevice(mojio?.imei)
}

/**
 * A non-empty string resource acts as the switch, and its content is never read.
 */
fun Context.showWiFiAccountSettingsUrl(): Boolean {
    return resources.getString(R.string.wifi_show_account_settings).length > 0
}

fun Context.supportGasStations(): Boolean {
    return resources.getBoolean(R.bool.services_gas_station_enabled)
}

fun Context.supportTireScan(): Boolean {
    return resources.getBoolean(R.bool.services_tire_scan_enabled)
}

fun Context.supportDriverScoring(): Boolean {
    return resources.getBoolean(R.bool.timeline_driver_scoring_enabled)
}

fun Context.supportNewTripDetails(): Boolean {
    return resources.getBoolean(R.bool.timeline_new_trip_details)
}

fun Context.supportsVehicleImageApi(): Boolean {
    return resources.getBoolean(R.bool.vehicle_image_enabled)
}

fun Context.showWifiDataConsumptionExplanation(): Boolean {
    return resources.getBoolean(R.bool.wifi_show_data_consumption_explanation)
}

/**
 * True only for a non-null count strictly below update_service_mojios_to_sync. With a limit of 5,
 * a count of 3 gives true, a count of 5 gives false, and null gives false.
 */
fun Context.isMaxDevicesAllowanceReached(amountOfDevices: Int?): Boolean {
    return amountOfDevices != null && amountOfDevices < resources.getInteger(R.integer.update_service_mojios_to_sync)
}

fun Context.isMenuDevicesEnabled(): Boolean {
    return resources.getBoolean(R.bool.menu_devices_enabled)
}

fun Context.isBrowseFaqEnabled(): Boolean {
    return resources.getBoolean(R.bool.menu_browse_faqs_enabled)
}

fun Context.showAverageSpeedOnTripDetails(): Boolean {
    return resources.getBoolean(R.bool.trip_overview_show_average_speed)
}


val Context.isFuelEfficiencyEnabled: Boolean
    inline get() = resources.getBoolean(R.bool.trip_overview_show_fuel_efficiency)

fun Context.streetViewEnabled(): Boolean {
    return resources.getBoolean(R.bool.home_street_view_enabled)
}

fun Context.timlineBizExpensingEnabled(): Boolean {
    return resources.getBoolean(R.bool.timeline_business_expensing_enabled)
}

/**
 * Export shows if either the export flag or the business-expensing flag is on, so turning on
 * expensing alone also turns this on.
 */
fun Context.timelineHasExport(): Boolean {
    return resources.getBoolean(R.bool.timeline_show_export_trip_results) || resources.getBoolean(R.bool.timeline_business_expensing_enabled)
}

val Context.isApptentiveEnabled: Boolean
    inline get() = resources.getBoolean(R.bool.app_apptentive_enabled)

fun Context.apptentiveKey(): String {
    return resources.getString(R.string.app_apptentive_key)
}

fun Context.apptentiveSignature(): String {
    return resources.getString(R.string.app_apptentive_signature)
}
