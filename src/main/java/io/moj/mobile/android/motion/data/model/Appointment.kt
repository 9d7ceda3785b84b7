/*
 * Describes an appointment at a given time, tied to either a parking reservation or an Allstate
 * request; the public constructors allow only one of the two.
 */
package io.moj.mobile.android.motion.data.model

import io.moj.mobile.android.motion.data.model.allstate.AllstateRequestResponse
import io.moj.mobile.android.motion.data.model.parking.ParkingReservation

data class Appointment private constructor(val date: Long,
                                           val now: Long,
                                           val parkingReservation: ParkingReservation? = null,
                                           val allstateRequestResponse: AllstateRequestResponse? = null)
{
    constructor (date: Long, now: Long, parkingReservation: ParkingReservation) : this(date, now, parkingReservation, null)
    constructor (date: Long, now: Long, allstateRequestResponse: AllstateRequestResponse) : this(date, now, null, allstateRequestResponse)

    val isParking: Boolean? = parkingReservation != null
    val isAllstateRequest = allstateRequestResponse != null
    /**
     * Compares date with the now captured at construction, so a date equal to now counts as
     * upcoming, and isUpcoming and isPast are always opposites.
     */
    val isUpcoming = date >= now
    val isPast = date < now
}
