package io.moj.mobile.android.motion.data.model.parking

/**
 * A reservation that has ended; stored in its own table.
 */
class PastParkingReservation : ParkingReservation()
