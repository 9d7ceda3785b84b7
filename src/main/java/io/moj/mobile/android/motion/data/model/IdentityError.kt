package io.moj.mobile.android.motion.data.model

import com.google.gson.annotations.SerializedName

/**
 * The error body of the identity (OAuth2) server.
 */
class IdentityError {
    /**
     * Both fields stay null when the server leaves them out of the body.
     */
    @SerializedName("error")
    var error: String? = null

    @SerializedName("error_description")
    var errorDescription: String? = null
}
