package io.moj.mobile.android.motion.data.model.parking

/**
 * A reservation that has not ended yet; stored in its own table.
 */
class UpcomingParkingReservation : ParkingReservation()
