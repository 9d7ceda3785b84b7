/*
 * Tire scan outcomes; Gson maps each wire string to its constant via SerializedName.
 */
package io.moj.mobile.android.motion.data.model.vehicles

import com.google.gson.annotations.SerializedName

/**
 * The status argument is not kept as a property, so only SerializedName drives parsing.
 */
enum class ScanStatus(status: String) {
    @SerializedName("WearFound")
    WEAR_FOUND("WearFound"),

    @SerializedName("FileMissing")
    FILE_MISSING("FileMissing"),

    @SerializedName("EmptyFile")
    EMPTY_FILE("EmptyFile"),

    @SerializedName("NotATire")
    NOT_A_TIRE("NotATire"),

    @SerializedName("NoWear")
    NO_WEAR("NoWear"),

}
