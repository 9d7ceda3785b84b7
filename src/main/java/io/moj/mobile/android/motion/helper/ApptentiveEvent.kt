/*
 * Event names passed to Apptentive engage calls; each constant's tag is the literal string sent,
 * so renaming a tag changes the reported event.
 */
package io.moj.mobile.android.motion.helper

enum class ApptentiveEvent(val tag: String) {
    APP_OPENED("App-Opened"),

    HOME_SCREEN("Home-Screen"),
    GAS_STATIONS_LIST_SCREEN("Gas-Stations-List-Screen"),
    GAS_STATION_DIRECTION_TAPPED("Gas-Station-Direction-Tapped"),
    TRIP_DETAIL_SCREEN("Trip-Detail-Screen"),
    GLOVEBOX_DOCUMENT_UPLOAD_SUCCESS("Glovebox-Document-Upload-Success"),
    DEVICE_ADDED_SUCCESS("Device-Added-Success"),
    DRA_REQUEST_COMPLETED("DRA-Request-Completed"),
}
