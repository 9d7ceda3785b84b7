/*
 * Carries one parsed response; Gson fills each property from the snake_case JSON key named in its
 * annotation.
 */
package io.moj.mobile.android.motion.data.model.dataone

import com.google.gson.annotations.SerializedName

/**
 * Keys absent from the JSON leave their property null.
 */
data class RequestSampleResponse(
    @SerializedName("query_error") var queryError: QueryError? = null,
    @SerializedName("transaction_id") var transactionId: String? = null,
    @SerializedName("us_market_data") var usMarketData: VehicleData? = null,
    @SerializedName("supplemental_data") var supplementalData: VehicleData? = null
)
