/*
 * Loader that merges upcoming and past parking reservations and roadside assistance requests into
 * one list of Appointment objects. It observes the content URIs of all three entity types, so a
 * change to any of them triggers a reload through AbstractLoader. Each source is queried only when
 * the context supports that feature; otherwise it contributes an empty list.
 */
package io.moj.mobile.android.motion.data.loader

import android.content.Context
import io.moj.java.sdk.utils.TimeUtils
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.model.Appointment
import io.moj.mobile.android.motion.data.model.allstate.AllstateRequestResponse
import io.moj.mobile.android.motion.data.model.parking.PastParkingReservation
import io.moj.mobile.android.motion.data.model.parking.UpcomingParkingReservation
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.android.motion.helper.supportsParking
import io.moj.mobile.android.motion.helper.supportsRoadsideAssistance
import io.moj.mobile.android.motion.util.LocalTimeUtils
import nl.qbusict.cupboard.ProviderCompartment
import org.koin.android.ext.android.getKoin

internal class AppointmentsAggregationLoader(context: Context) : AbstractLoader<ArrayList<Appointment>>(context,
        ContentUri.forEntity(UpcomingParkingReservation::class.java),
        ContentUri.forEntity(PastParkingReservation::class.java),
        ContentUri.forEntity(AllstateRequestResponse::class.java)) {

    override fun loadInBackground(): ArrayList<Appointment> {
        // The provider compartment comes from the Koin container held by the App instance.
        val compartment: ProviderCompartment = getApp(context).getKoin().get()

        val upcomingList = if (context.supportsParking()) {
            compartment.query(ContentUri.forEntity(UpcomingParkingReservation::class.java),
                    UpcomingParkingReservation::class.java).list()
        } else {
            emptyList()
        }

        val pastList = if (context.supportsParking()) {
            compartment.query(ContentUri.forEntity(PastParkingReservation::class.java),
                    PastParkingReservation::class.java).list()
        } else {
            emptyList()
        }

        val allStateList = if (context.supportsRoadsideAssistance()) {
            compartment.query(ContentUri.forEntity(AllstateRequestResponse::class.java),
                    AllstateRequestResponse::class.java).list()
        } else {
            emptyList()
        }

        // Entries are added in source order, upcoming first, then past, then roadside requests; no
        // sorting happens here.
        val appointments: ArrayList<Appointment> = ArrayList()

        // Read once, so every Appointment built in this load gets the same current time.
        val currentTime = LocalTimeUtils.getCurrentLocalTime(context)

        for (element in upcomingList) {
            appointments.add(Appointment(element.getStartTimestamp(), currentTime, element))
        }

        for (element in pastList) {
            appointments.add(Appointment(element.getStartTimestamp(), currentTime, element))
        }

        for (element in allStateList) {
            // Roadside requests carry their date as a timestamp that is converted to milliseconds,
            // while reservations supply theirs through getStartTimestamp.
            val date = TimeUtils.convertTimestampToMillis(element.requestDate)
            appointments.add(Appointment(date, currentTime, element))
        }

        return appointments
    }

    private fun getApp(context: Context) = context.applicationContext as App
}
