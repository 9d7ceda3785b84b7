/*
 * Holds a process-wide vehicle list in a singleton whose container matches a JSON payload through
 * Gson field names, with the vehicles under "Data". Every read and write goes through whichever
 * container is currently assigned, so replacing it, for example with a freshly deserialized one,
 * switches all lookups at once. Lookups scan the array by id. Adding a vehicle rebuilds the array
 * so the added vehicle is the only entry with its id.
 */
package io.moj.mobile.android.motion.data.model.vehicles

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

object VehiclesStorage {

    var container: VehicleContainer = VehicleContainer()

    const val STORAGE_KEY = "Motion.Vehicles"

    /**
     * Vehicles with a null id are left out. If two entries share an id, the later one in the array
     * wins the map slot.
     */
    fun getDataMap(): Map<String, Vehicle> {
        val map = HashMap<String, Vehicle>()
        container.vehicles?.let {
            for(vehicle in it) {
                vehicle.vehicleId?.let { id ->
                    map[id] = vehicle
                }
            }
        }

        return map
    }

    fun getVehicle(vehicleId: String?): Vehicle? {
        return container.getVehicle(vehicleId)
    }

    fun addVehicle(vehicle: Vehicle?) {
        container.addVehicle(vehicle)
    }

    override fun equals(other: Any?): Boolean {
        return container.equals(other)
    }

    override fun hashCode(): Int {
        return container.hashCode()
    }

    class VehicleContainer {
        @SerializedName("Data")
        var vehicles: Array<Vehicle>? = null

        /**
         * Uses Vehicle.equals, so a match needs the same id, color, icon and showOnMap, not the
         * same instance.
         */
        fun contains(vehicle: Vehicle): Boolean {
            return vehicles?.contains(vehicle) ?: false
        }

        /**
         * TextUtils.equals treats two nulls as equal, but a null id returns early, so a vehicle
         * with no id is never found.
         */
        fun getVehicle(vehicleId: String?): Vehicle? {
            if(vehicleId != null) {
                vehicles?.let {
                    if(it.isNotEmpty()) {
                        for(v in it) {
                            if(TextUtils.equals(v.vehicleId, vehicleId)) {
                                return v
                            }
                        }
                    }
                }
            }

            return null
        }

        /**
         * A null vehicle or a vehicle with no id is ignored, leaving the array unchanged.
         */
        fun addVehicle(vehicle: Vehicle?) {
            if (vehicle == null) {
                return
            }

            if(vehicle.vehicleId == null) {
                return
            }

            // Works on a copy and assigns a new array at the end, so the old array itself is never
            // modified.
            val vehicles = ArrayList(vehicles?.asList() ?: emptyList())
            val iterator = vehicles.iterator()
            while(iterator.hasNext()) {
                val v = iterator.next()
                // Removes every entry with the same id, not just the first. For example, [A1, B,
                // A2] plus a new A becomes [B, A].
                if(TextUtils.equals(v.vehicleId, vehicle.vehicleId)) {
                    iterator.remove()
                }
            }

            // The replacement goes to the end, so updating a vehicle moves it to the last
            // position.
            vehicles.add(vehicle)
            this.vehicles = vehicles.toTypedArray()
        }

        // Equality is checked against the storage singleton, comparing its container's vehicles
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VehiclesStorage) return false

            if (!vehicles.contentEquals(other.container.vehicles)) return false

            return true
        }

        override fun hashCode(): Int {
            return vehicles.contentHashCode()
        }
    }

    class Vehicle {
        @SerializedName("VehicleId")
        var vehicleId: String? = null

        @SerializedName("VehicleImage")
        var vehicleImage: VehicleImage? = null

        @SerializedName("ShowOnMap")
        var showOnMap: Boolean? = null

        @SerializedName("Color")
        var color: String? = null

        @SerializedName("Icon")
        var icon: String? = null

        /**
         * vehicleImage is not compared, so two vehicles that differ only in their image are equal.
         * hashCode uses the same four fields, which keeps it consistent with this.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Vehicle) return false

            if (vehicleId != other.vehicleId) return false
            if (color != other.color) return false
            if (icon != other.icon) return false
            if (showOnMap != other.showOnMap) return false

            return true
        }

        override fun hashCode(): Int {
            var result = vehicleId?.hashCode() ?: 0
            result = 31 * result + (color?.hashCode() ?: 0)
            result = 31 * result + (icon?.hashCode() ?: 0)
            result = 31 * result + (showOnMap?.hashCode() ?: 0)
            return result
        }

        data class VehicleImage(
            @SerializedName("url")
            private val _url: String = "",
            @SerializedName("hexColor", alternate = ["hex"])
            private val _hex: String = "",
            @SerializedName("year")
            val year: String = "",
            @SerializedName("model")
            val model: String = "",
            @SerializedName("make")
            val make: String = ""
        ) {
            /**
             * Only an empty string maps to null; a whitespace-only URL is returned as is.
             */
            fun getUrl(): String? {
                return if(_url.isEmpty()) {
                    null
                } else {
                    _url
                }
            }

            /**
             * Strips every "#", so "#1a2b3c" yields "1a2b3c". A blank value, including one that is
             * only spaces, yields null.
             */
            fun getHex(): String? {
                return if(_hex.isBlank()) {
                    null
                } else if(_hex.contains("#")) {
                    _hex.replace("#", "")
                } else {
                    _hex
                }
            }

            /**
             * Requires all three of year, model and make to hold non-whitespace text.
             */
            fun isDataPreFilled(): Boolean {
                return year.isNotBlank() && model.isNotBlank() && make.isNotBlank()
            }
        }
    }
}
