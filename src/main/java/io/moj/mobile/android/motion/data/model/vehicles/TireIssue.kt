/*
 * Gson model of one tire defect: a box from x, y, width and height plus its issue type, defaulting
 * to zero and LOW_THREAD.
 */
package io.moj.mobile.android.motion.data.model.vehicles

import com.google.gson.annotations.SerializedName

data class TireIssue(
    @SerializedName("x") val x: Int = 0,
    @SerializedName("y") val y: Int = 0,
    @SerializedName("width") val width: Int = 0,
    @SerializedName("height") val height: Int = 0,
    @SerializedName("issueType") val issueType: TireIssueType = TireIssueType.LOW_THREAD,
)
