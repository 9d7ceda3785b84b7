package io.moj.mobile.android.motion.ui.features.vehicles.timelineBizExpensing.adapterdelegate.error

import com.google.gson.annotations.SerializedName

/**
 * The error body of a failed trip details or tag update: the validation errors, each with its
 * message.
 */
class TripDetailsUpdateError {
    /**
     * The alternate names let Gson accept both lower-case and capitalised keys in the error body.
     */
    @SerializedName("errors", alternate = ["Errors"])
    var errors: List<Error>? = null

    class Error {
        @SerializedName("message", alternate = ["Message"])
        var message: String? = null
    }
}
