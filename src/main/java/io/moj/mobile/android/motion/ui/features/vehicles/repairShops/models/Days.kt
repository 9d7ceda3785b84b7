/*
 * Maps the numeric weekday codes in JSON to days through Gson, each day carrying the string
 * resource id used to show its name.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairShops.models

import com.google.gson.annotations.SerializedName

import io.moj.mobile.android.motion.R

enum class Days(val displayStrResId: Int) {
    @SerializedName("1")
    Monday(R.string.repair_shops_monday),
    @SerializedName("2")
    Tuesday(R.string.repair_shops_tuesday),
    @SerializedName("3")
    Wednesday(R.string.repair_shops_wednesday),
    @SerializedName("4")
    Thursday(R.string.repair_shops_thursday),
    @SerializedName("5")
    Friday(R.string.repair_shops_friday),
    @SerializedName("6")
    Saturday(R.string.repair_shops_saturday),
    /**
     * Sunday is coded 0, not 7, so the codes run 0 to 6.
     */
    @SerializedName("0")
    Sunday(R.string.repair_shops_sunday)
}
