/*
 * Holds one user document as Gson reads it from JSON: shared fields such as name and notes, plus
 * optional typed detail objects (receipt, registration, insurance, licence), with the raw type
 * string resolved through DocumentType.
 */
package io.moj.mobile.android.motion.data.model

import com.google.gson.annotations.SerializedName

import io.moj.java.sdk.model.MojioObject

import java.util.Date

data class Document(
    var assetIds: List<String>? = null, var imageUri: String? = null, var name: String? = null,
    var merchant: String? = null,
    var type: String? = null,
    var notes: String? = null,
    @SerializedName("id")
    private var Id: String? = null,
    var ownerId: String? = null,
    var createdOn: Date? = null, var lastModified: String? = null, var tenantId: String? = null,
    var receipt: Receipt? = null,
    var vehicleRegistration: VehicleRegistration? = null,
    var vehicleInsurance: VehicleInsurance? = null,
    var driversLicense: DriversLicense? = null
) : MojioObject {
    /**
     * Id is private and is named "id" in JSON, so these accessors are the only way other code can
     * read or change it, and getId fulfils MojioObject.
     */
    override fun getId(): String? {
        return Id
    }

    fun setId(id: String) {
        Id = id
    }

    /**
     * A null type or one matching no DocumentType key yields NONE, so "GasReceipt" gives NONE.
     */
    fun getDocumentType(): DocumentType = DocumentType.fromServerKey(type)
}
