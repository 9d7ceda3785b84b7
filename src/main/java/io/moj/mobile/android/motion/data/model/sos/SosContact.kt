/*
 * Contact model extending MojioObject, whose id is read from either the "Id" or the "id" JSON key.
 */
package io.moj.mobile.android.motion.data.model.sos

import com.google.gson.annotations.SerializedName

import io.moj.java.sdk.model.MojioObject

class SosContact : MojioObject {

    @SerializedName(value = "Id", alternate = ["id"])
    private var Id: String? = null

    /**
     * Has no annotation, so Gson matches it only under the key "_id".
     */
    internal var _id: Long? = null

    @SerializedName(value = "Name", alternate = ["name"])
    var name: String? = null

    @SerializedName(value = "PhoneNumber", alternate = ["phoneNumber"])
    var phoneNumber: String? = null

    override fun getId(): String? {
        return Id
    }

    fun setId(id: String) {
        Id = id
    }

}
