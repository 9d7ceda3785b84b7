/*
 * Models a geofence record that Gson maps from its JSON names and that moves between Android
 * components as a Parcelable. The copy constructor gives the new instance its own nested Region,
 * Notification, enter/exit notification and Wifi objects and its own asset id list. writeToParcel
 * and CREATOR define one wire format and must stay in lockstep. Each nullable nested object is
 * preceded by an int presence flag, and the three nested data classes parcel their own fields in
 * the same write-then-read order.
 */
package io.moj.mobile.android.motion.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import io.moj.java.sdk.model.MojioObject
import io.moj.mobile.android.motion.data.model.values.Region
import nl.qbusict.cupboard.annotation.Ignore

/**
 * Id is capitalised and private so that getId and setId can satisfy MojioObject's accessor.
 * ownerId is private too, and is only touched inside this class: by the copy constructor,
 * parceling and toString.
 */
class Geofence(
        @SerializedName("Id") private var Id: String? = null,
        @SerializedName("Name") var name: String? = null,
        @SerializedName("Description") var description: String? = null,
        @SerializedName("Region") var region: Region? = null,
        @SerializedName("Notification") var notification: Notification? = null,
        @SerializedName("GeofenceEnterNotification") var geofenceEnterNotification: GeofenceEnterExitNotification? = null,
        @SerializedName("GeofenceExitNotification") var geofenceExitNotification: GeofenceEnterExitNotification? = null,
        @SerializedName("Wifi") var wifi: Wifi? = null,
        @SerializedName("AssetIds") var assetIds: List<String>? = null,
        @SerializedName("OwnerId") private var ownerId: String? = null,
        @SerializedName("LastModified") var lastModified: String? = null,
        @SerializedName("CreatedOn") var createdOn: String? = null,
        @SerializedName("Deleted") var deleted: Boolean = false) : MojioObject, Parcelable {

    override fun getId(): String? {
        return Id
    }

    fun setId(id: String?) {
        Id = id
    }

    /**
     * Starts from all defaults through the primary constructor, then copies each field. A null
     * nested object stays null, each present one is rebuilt from its fields, and assetIds becomes
     * a new ArrayList that holds the same strings.
     */
    constructor(geofence: Geofence) : this() {
        setId(geofence.getId())
        name = geofence.name
        description = geofence.description
        region = geofence.region?.let { Region(it.lat, it.lng, it.radius, it.polygon) }
        notification = geofence.notification?.let { Notification(it.onEnter, it.onExit, it.sound) }
        geofenceEnterNotification = geofence.geofenceEnterNotification?.let { GeofenceEnterExitNotification(it.enabled, it.sound) }
        geofenceExitNotification = geofence.geofenceExitNotification?.let { GeofenceEnterExitNotification(it.enabled, it.sound) }
        assetIds = geofence.assetIds?.let { ArrayList(it) }
        ownerId = geofence.ownerId
        lastModified = geofence.lastModified
        createdOn = geofence.createdOn
        deleted = geofence.deleted
        wifi = geofence.wifi?.let { Wifi(it.ssid, it.macAddress, it.signalStrength) }
    }

    /**
     * The order of writes here is the parcel format. createFromParcel reads in exactly this
     * sequence, so adding or reordering a field needs the same change on both sides, or every
     * later read is shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Id)
        parcel.writeString(name)
        parcel.writeString(description)
        // nested objects are preceded by a presence flag
        region?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        }?:run {
            parcel.writeInt(0)
        }
        // For example, with region null and notification set, the parcel so far holds Id, name,
        // description, then 0, then 1 followed by onEnter, onExit and sound.
        notification?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        }?:run {
            parcel.writeInt(0)
        }

        geofenceEnterNotification?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        }?:run {
            parcel.writeInt(0)
        }
        geofenceExitNotification?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        }?:run {
            parcel.writeInt(0)
        }
        wifi?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        }?:run {
            parcel.writeInt(0)
        }
        // writeStringList accepts a null list, and createStringArrayList on the read side turns it
        // back into null rather than an empty list.
        parcel.writeStringList(assetIds)
        parcel.writeString(ownerId)
        parcel.writeString(lastModified)
        parcel.writeString(createdOn)
        // A Boolean is stored as 1 or 0, and any non-zero value reads back as true.
        parcel.writeInt(if(deleted) 1 else 0)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Geofence> = object : Parcelable.Creator<Geofence> {
            override fun createFromParcel(parcel: Parcel): Geofence {
                // Kotlin evaluates arguments left to right, so each readInt flag is consumed just
                // before its optional nested object, matching the write order.
                return Geofence(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) Region.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) Notification.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) GeofenceEnterExitNotification.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) GeofenceEnterExitNotification.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) Wifi.CREATOR.createFromParcel(parcel) else null,

                    parcel.createStringArrayList(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<Geofence?> {
                return arrayOfNulls(size)
            }
        }
    }


    data class Notification(
            @SerializedName("OnEnter") var onEnter: Boolean = false,
            @SerializedName("OnExit") var onExit: Boolean = false,
            @SerializedName("Sound") var sound: String? = null) : Parcelable{

        /**
         * Uses no presence flags: it writes two booleans as ints, then the nullable sound string.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (onEnter) 1 else 0)
            parcel.writeInt(if (onExit) 1 else 0)
            parcel.writeString(sound)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Notification> {
            override fun createFromParcel(parcel: Parcel): Notification {
                return Notification(
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Notification?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class GeofenceEnterExitNotification(
            @SerializedName("Enabled") var enabled: Boolean? = false,
            @SerializedName("Sound") var sound: String? = null) : Parcelable{

        /**
         * false writes 1 then 0 and true writes 1 then 1, so null stays distinct from false after
         * a round trip.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // a null value is written as a single 0 flag
            enabled?.let {
                parcel.writeInt(1)
                parcel.writeInt(if (it) 1 else 0)
            } ?: run { parcel.writeInt(0) }
            parcel.writeString(sound)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<GeofenceEnterExitNotification> {
            override fun createFromParcel(parcel: Parcel): GeofenceEnterExitNotification {
                return GeofenceEnterExitNotification(
                        if (parcel.readInt() != 0) {
                            parcel.readInt() != 0
                        } else{
                            null
                        },
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<GeofenceEnterExitNotification?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Wifi(
        @SerializedName("Ssid") var ssid: String? = null,
        @SerializedName("MacAddress") var macAddress: String? = null,
        @SerializedName("SignalStrength") var signalStrength: Double? = null,
        @Ignore var protected: Boolean = false,
        @Ignore var selected: Boolean = false) : Parcelable{

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(ssid)
            parcel.writeString(macAddress)
            // Uses the same flag scheme as the nested objects: 0 alone for null, or 1 followed by
            // the value. For example, -62.5 is written as 1 then -62.5.
            signalStrength?.let {
                parcel.writeInt(1).let { parcel.writeDouble(signalStrength!!) }
            }?:run{parcel.writeInt(0)
            }

            parcel.writeInt(if(protected) 1 else 0)
            parcel.writeInt(if(selected) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Wifi> {
            override fun createFromParcel(parcel: Parcel): Wifi {
                return Wifi(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt().takeIf { it != 0 }?.let { parcel.readDouble() },
                    parcel.readInt()!=0,
                    parcel.readInt()!=0
                )
            }

            override fun newArray(size: Int): Array<Wifi?> {
                return arrayOfNulls(size)
            }
        }
    }


    /**
     * Written by hand because Geofence is a plain class, which gets no generated toString.
     */
    override fun toString(): String {
        return "Geofence(Id=$Id, name=$name, description=$description, region=$region, notification=$notification, wifi=$wifi, assetIds=$assetIds, ownerId=$ownerId, lastModified=$lastModified, createdOn=$createdOn, deleted=$deleted)"
    }


}
