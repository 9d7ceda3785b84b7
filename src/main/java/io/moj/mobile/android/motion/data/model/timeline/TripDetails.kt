/*
 * Holds a trip's purpose and notes for one vehicle, read and written by Gson under lowerCamel
 * keys, with the id also accepted from an Id key.
 */
package io.moj.mobile.android.motion.data.model.timeline

import com.google.gson.annotations.SerializedName

import io.moj.java.sdk.model.MojioObject

@Suppress("MemberVisibilityCanBePrivate", "unused")
class TripDetails() : MojioObject {
    @SerializedName(value = "id", alternate = ["Id"])
    private var Id: String? = null
    @SerializedName("vehicleId")
    var vehicleId: String? = null
    @SerializedName("purpose")
    var purpose: String? = null
    @SerializedName("notes")
    var notes: String? = null

    /**
     * Builds a record with no id; Id stays null until setId is called or Gson fills it.
     */
    constructor(
        vehicleId: String?,
        purpose: String?,
        notes: String?,
    ) : this() {
        this.vehicleId = vehicleId
        this.purpose = purpose
        this.notes = notes
    }

    override fun getId(): String? = Id

    fun setId(id: String?) {
        Id = id
    }

    override fun toString(): String =
        "TripDetails(Id=$Id, vehicleId=$vehicleId, purpose=$purpose, notes=$notes)"
}
