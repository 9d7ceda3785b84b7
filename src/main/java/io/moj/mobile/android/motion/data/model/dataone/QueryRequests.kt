/*
 * Wraps the Request-Sample JSON key, defaulting to a new RequestSample.
 */
package io.moj.mobile.android.motion.data.model.dataone

import com.google.gson.annotations.SerializedName

data class QueryRequests(
    @SerializedName("Request-Sample")
    var requestSample: RequestSample = RequestSample()
)
