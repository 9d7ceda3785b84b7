/*
 * Mutable holder for vehicle registration details; each property defaults to null, so it can be
 * built with no arguments.
 */
package io.moj.mobile.android.motion.data.model

import java.util.Date

data class VehicleRegistration(
        var licensePlate: String? = null,
        var expirationDate: Date? = null,
        var country: String? = null,
        var state: String? = null,
        var county: String? = null,
        var registrationFee: Double? = null,
        var currency: String? = null)
