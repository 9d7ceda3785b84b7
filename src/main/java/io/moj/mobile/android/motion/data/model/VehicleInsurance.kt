/*
 * Holds a vehicle's insurance policy details; every field is nullable and defaults to null, so an
 * empty instance can be built.
 */
package io.moj.mobile.android.motion.data.model

import java.util.Date

data class VehicleInsurance(
    var carrier: String? = null,
    var contact: String? = null,
    var effectiveDate: Date? = null,
    var expirationDate: Date? = null,
    var policyNumber: String? = null,
    var insuredParties: List<String>? = null,
    var vin: String? = null,
    var naicNumber: String? = null
)
