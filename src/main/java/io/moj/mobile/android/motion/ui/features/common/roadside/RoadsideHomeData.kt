/*
 * Snapshot of an active roadside request, mapped by newInstance from a response's nested service,
 * driver and status data. The two locations are @Transient, so Java default serialization skips
 * them. writeObject and readObject handle them after the default fields, vehicle first and then
 * driver, and the two methods must keep the same order.
 */
package io.moj.mobile.android.motion.ui.features.common.roadside

import com.google.android.gms.maps.model.LatLng
import io.moj.mobile.android.motion.data.model.allstate.AllstateActiveRequestResponse
import io.moj.mobile.android.motion.data.model.allstate.enums.AllstateRequestStatus
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

data class RoadsideHomeData(
        val id: String?,
        val mojioId: String?,
        @Transient var vehicleLocation: LatLng?,
        @Transient var driverLocation: LatLng?,
        val status: AllstateRequestStatus,
        val requestDate: String?) : Serializable {

    private fun writeObject(out: ObjectOutputStream) {
        out.defaultWriteObject()
        writeLatLng(out, vehicleLocation)
        writeLatLng(out, driverLocation)
    }

    private fun readObject(input: ObjectInputStream) {
        input.defaultReadObject()
        vehicleLocation = readLatLng(input)
        driverLocation = readLatLng(input)
    }

    /**
     * Each location is written as a presence flag followed, only when present, by latitude and
     * then longitude. For example, a null location takes one boolean, and a set location takes a
     * boolean plus two doubles.
     */
    private fun writeLatLng(out: ObjectOutputStream, latLng: LatLng?) {
        out.writeBoolean(latLng != null)
        if (latLng != null) {
            out.writeDouble(latLng.latitude)
            out.writeDouble(latLng.longitude)
        }
    }

    /**
     * Kotlin evaluates arguments left to right, so the first double read becomes latitude,
     * matching the order used by writeLatLng.
     */
    private fun readLatLng(input: ObjectInputStream): LatLng? =
            if (input.readBoolean()) LatLng(input.readDouble(), input.readDouble()) else null

    companion object {

        fun newInstance(request: AllstateActiveRequestResponse): RoadsideHomeData =
                with(request) {
                    RoadsideHomeData(
                            id = id,
                            mojioId = serviceRequestInfo?.mojioId,
                            vehicleLocation = serviceRequestInfo?.location?.latLng,
                            driverLocation = driver?.currentGeolocation?.latLng,
                            status = getStatus(),
                            requestDate = requestDate
                    )
                }
    }
}
