/*
 * Classifies a failed device-claim response by searching its error body text for a known message,
 * falling back to OTHER.
 */
package io.moj.mobile.android.motion.data.model

import io.moj.java.sdk.logging.Log
import okhttp3.ResponseBody
import java.io.IOException

enum class ClaimMojioError(private val message: String?) {
    CLAIMED_BY_USER("You have already claimed this device."),
    CLAIMED_BY_OTHER_USER("The device has already been claimed."),
    IMEI_NOT_PROVISIONED("IMEI is not associated with this tenant."),
    INVALID_IMEI("Invalid IMEI, please verify it was entered correctly."),
    OTHER(null);

    companion object {
        private val TAG = ClaimMojioError::class.java.simpleName

        /**
         * The first constant in declaration order whose message occurs in the body text wins;
         * OTHER is skipped because its message is null. A null body or an IOException while
         * reading also yields OTHER.
         */
        fun fromResponseBody(errorBody: ResponseBody?): ClaimMojioError {
            try {
                val errorText = errorBody?.string()

                ClaimMojioError.values().forEach {
                    if (it.message != null && errorText?.contains(it.message) == true) {
                        return it
                    }
                }
            } catch (e: IOException) {
                Log.w(TAG, "Error parsing error body", e)
            }

            return OTHER
        }
    }
}
