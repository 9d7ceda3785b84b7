/*
 * Ties each roadside service type to its server string and three string resources: a display name,
 * a request screen title and a request status title. getTypeByServerString turns a server string
 * back into a constant, ignoring case, so code that gets a service type from the server can take
 * all of its texts from one constant.
 */
package io.moj.mobile.android.motion.data.model.allstate.enums

import io.moj.mobile.android.motion.R
import kotlin.text.equals

enum class AllstateServiceType(
    val displayedNameResId: Int,
    val requestScreenTitleResId: Int,
    val serverString: String,
    val requestTitleResId: Int
) {
    /**
     * Fallback constant; it reuses the towing screen title resource.
     */
    UNKNOWN(
        R.string.roadside_assistance_unknown,
        R.string.ra_towing_title,
        "Unknown",
        R.string.home_allstate_request_status_unknown
    ),
    TOW(
        R.string.roadside_assistance_tow,
        R.string.ra_confirm_towing_fragment_title,
        "Tow",
        R.string.home_allstate_request_status_tow
    ),
    LOCKOUT(
        R.string.roadside_assistance_lockout,
        R.string.ra_confirm_lockout_fragment_title,
        "Lockout",
        R.string.home_allstate_request_status_lockout
    ),
    FUEL_DELIVERY(
        R.string.roadside_assistance_fuel_delivery,
        R.string.ra_confirm_fuel_fragment_title,
        "FuelDelivery",
        R.string.home_allstate_request_status_fuel_delivery
    ),
    FLAT_TIRE(
        R.string.roadside_assistance_flat_tire,
        R.string.ra_confirm_flat_tire_fragment_title,
        "FlatTire",
        R.string.home_allstate_request_status_flat_tire
    ),
    JUMP_START(
        R.string.roadside_assistance_jump_start,
        R.string.ra_confirm_jumpstart_fragment_title,
        "JumpStart",
        R.string.home_allstate_request_status_jumpstart
    );

    companion object {
        /**
         * Compares serverString directly rather than through an equals overload; "flattire" yields
         * FLAT_TIRE, while "Flat Tire" matches nothing and returns UNKNOWN.
         */
        fun getTypeByServerString(serverString: String): AllstateServiceType {
            AllstateServiceType.values().forEach {
                if (it.serverString.equals(serverString, true)) return it
            }

            //Return default value
            return UNKNOWN
        }
    }
}
