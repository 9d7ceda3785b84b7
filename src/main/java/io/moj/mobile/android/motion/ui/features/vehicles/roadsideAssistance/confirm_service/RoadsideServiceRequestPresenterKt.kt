/*
 * Maps an AllstateRequest's service type to string resource ids, which the presenter turns into
 * the description text and the location header. requestDescription has no else branch, so a new
 * service type will not compile until it gets a case here.
 */
@file:JvmName("RoadsideServiceRequestPresenterKt")

package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.confirm_service

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.allstate.AllstateRequest
import io.moj.mobile.android.motion.data.model.allstate.enums.AllstateServiceType

val AllstateRequest.requestDescription
    get() = when (serviceType) {
        AllstateServiceType.LOCKOUT -> R.string.service_request_lockout_description
        AllstateServiceType.FUEL_DELIVERY -> R.string.service_request_fuel_description
        AllstateServiceType.JUMP_START -> R.string.service_request_jump_start_description
        AllstateServiceType.FLAT_TIRE -> R.string.service_request_flat_tire_description
        // UNKNOWN shares the tow description.
        AllstateServiceType.TOW, AllstateServiceType.UNKNOWN -> R.string.service_request_tow_description
    }

val AllstateRequest.locationHeader
    get() =
        when (serviceType) {
            // Only TOW uses this header; every other type, UNKNOWN included, gets the service
            // location header.
            AllstateServiceType.TOW -> R.string.service_request_location
            else -> R.string.service_request_service_location
        }
