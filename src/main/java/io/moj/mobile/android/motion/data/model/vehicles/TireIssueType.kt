/*
 * Enum of tire defect kinds; Gson maps JSON strings such as "LowTread" or "Bald" to these
 * constants through @SerializedName.
 */
package io.moj.mobile.android.motion.data.model.vehicles

import com.google.gson.annotations.SerializedName

enum class TireIssueType(type: String) {
    @SerializedName("LowTread")
    LOW_THREAD("LowTread"),

    @SerializedName("Bald")
    BALD("Bald"),

    @SerializedName("Crack")
    CRACK("Crack"),

    @SerializedName("Nail")
    NAIL("Nail"),

    @SerializedName("Marginal")
    MARGINAL("Marginal"),
}
