/*
 * Unlike the request wrapper, the Request-Sample response is nullable and null by default.
 */
package io.moj.mobile.android.motion.data.model.dataone

import com.google.gson.annotations.SerializedName

data class QueryResponses(
    @SerializedName("Request-Sample")
    var requestSample: RequestSampleResponse? = null
)
