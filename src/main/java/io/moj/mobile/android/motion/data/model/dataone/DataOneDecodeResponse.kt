package io.moj.mobile.android.motion.data.model.dataone

import com.google.gson.annotations.SerializedName

/**
 * A VIN decode reply: the responses to the queries sent.
 */
data class DataOneDecodeResponse(
    @SerializedName("query_responses")
    var queryResponses: QueryResponses? = null
)

/**
 * The basic data of the first decoded style (US market first, then supplemental), or null.
 */
fun DataOneDecodeResponse.getVehicleBasicData(): BasicData? =
    queryResponses?.requestSample?.let { sample ->
        (sample.usMarketData?.styles ?: sample.supplementalData?.styles)?.firstOrNull()?.basicData
    }
