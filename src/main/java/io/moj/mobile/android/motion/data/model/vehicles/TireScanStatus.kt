/*
 * Gson model of one tire scan: a labelled result, its ScanStatus and the issues found, empty by
 * default.
 */
package io.moj.mobile.android.motion.data.model.vehicles

import com.google.gson.annotations.SerializedName

data class TireScanStatus(
    @SerializedName("labelledResult") val labelledResult: String = "",
    @SerializedName("status") val status: ScanStatus = ScanStatus.NOT_A_TIRE,
    @SerializedName("issues") val issues: List<TireIssue> = emptyList(),
)
