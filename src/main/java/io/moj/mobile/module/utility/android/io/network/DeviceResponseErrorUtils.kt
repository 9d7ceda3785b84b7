/*
 * Parses the error body of a Retrofit response as JSON into a DeviceResponse, returning null when
 * the response or its error body is absent or the body cannot be read or parsed; failures are
 * logged, not thrown.
 */
package io.moj.mobile.module.utility.android.io.network

import com.google.gson.Gson
import com.google.gson.JsonParseException
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.response.MessageResponse
import io.moj.mobile.module.utility.android.extension.getTAG
import java.io.IOException
import retrofit2.Response

object DeviceResponseErrorUtils {
    fun buildResponse(response: Response<*>?): DeviceResponse? {
        var errorResponse: DeviceResponse? = null
        if (response != null && response.errorBody() != null) {
            try {
                // string() reads the whole body and closes it, so the body can be consumed only
                // once per response.
                errorResponse = Gson().fromJson(response.errorBody()!!.string(), DeviceResponse::class.java)
            } catch (e: IOException) {
                Log.e(getTAG(this), "Error parsing response error body", e)
            } catch (e: JsonParseException) {
                Log.e(getTAG(this), "Error parsing response error body", e)
            }
        }
        return errorResponse
    }

    class DeviceResponse : MessageResponse() {
        // Capitalized to match the JSON keys Gson reads by field name
        var Code: String? = null
        var Additional: Map<String, String>? = null
        /**
         * Prints Code and message only; Additional is left out.
         */
        override fun toString(): String {
            return "Error{" +
                    "Code='" + Code + '\''.toString() +
                    ", Message='" + message + '\''.toString() +
                    '}'.toString()
        }
    }
}
