/*
 * Message model extending MojioObject. Gson fills the message fields from either capitalized or
 * camelCase keys, and the custom-message switch defaults to false.
 */
package io.moj.mobile.android.motion.data.model.sos

import com.google.gson.annotations.SerializedName

import io.moj.java.sdk.model.MojioObject

class SosMessage : MojioObject {

    /**
     * Has no annotation, so Gson matches only the exact key "Id", not "id".
     */
    private var Id: String? = null

    @SerializedName(value = "DefaultMessage", alternate = ["defaultMessage"])
    var defaultMessage: String? = null

    @SerializedName(value = "CustomMessage", alternate = ["customMessage"])
    var customMessage: String? = null

    @SerializedName(value = "EnableCustomMessage", alternate = ["enableCustomMessage"])
    var isEnableCustomMessage = false

    override fun getId(): String? {
        return Id
    }

    fun setId(id: String) {
        Id = id
    }

    override fun toString(): String {
        return "SosMessage(Id=$Id, defaultMessage=$defaultMessage, customMessage=$customMessage, isEnableCustomMessage=$isEnableCustomMessage)"
    }

    /**
     * Fixed id value, exposed as a compile-time constant.
     */
    companion object {
        const val SINGLETON_ID = "SINGLETON_ID"
    }

}
