/*
 * Keys for custom person data sent to Apptentive, one tag each.
 */
package io.moj.mobile.android.motion.helper

enum class ApptentiveAttribute(val tag: String) {
    USER_ID("UserID"),
    EMAIL("EmailAddress"),
    ACTIVE_DEVICES("ActiveDevices"),
    VEHICLE_STATUS("VehicleStatus"),
    SIGN_UP_DAYS("SignUpDays"),
}
