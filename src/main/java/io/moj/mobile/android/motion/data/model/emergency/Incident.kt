/*
 * Carries one incident record: ids linking it to tenant, vehicle and user, a crash index, aborted
 * and invoked flags with their timestamps as strings, and separate vehicle and phone locations.
 */
package io.moj.mobile.android.motion.data.model.emergency

import io.moj.java.sdk.model.values.Location

data class Incident(
    var id: String,
    var tenantId: String,
    var vehicleId: String,
    var userId: String,
    var requestSource: String? = null,
    var crashIndex: Int = 0,
    var isAborted: Boolean = false,
    var isInvoked: Boolean = false,
    val vehicleLocation: Location,
    val phoneLocation: Location,
    val incidentTimestamp: String,
    val invokedTimestamp: String,
    val abortedTimestamp: String
)
