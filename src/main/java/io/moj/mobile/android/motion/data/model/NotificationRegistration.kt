/*
 * Pairs a token with a platform name, defaulting to "Gcm", under Gson's capitalized JSON keys.
 */
package io.moj.mobile.android.motion.data.model

import com.google.gson.annotations.SerializedName

data class NotificationRegistration(
        @SerializedName("Token") var token: String,
        @SerializedName("Platform") var platform: String = "Gcm")
