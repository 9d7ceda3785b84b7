/*
 * Parses a Retrofit error body as JSON into a RegistrationResponse with Gson, returning null when
 * the response or its error body is absent or when reading or syntax errors occur, which are
 * logged.
 */
package io.moj.mobile.module.utility.android.io.network

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.response.RegistrationResponse
import java.io.IOException
import retrofit2.Response

object RegistrationUtils {

    private val TAG = RegistrationUtils::class.java.simpleName

    fun buildResponse(response: Response<*>?): RegistrationResponse? {
        // The ?. check covers a null response too, so response is smart-cast to non-null below.
        if (response?.errorBody() == null) {
            return null
        }

        var registrationResponse: RegistrationResponse? = null
        try {
            registrationResponse = Gson().fromJson(
                response.errorBody()!!.string(),
                RegistrationResponse::class.java
            )
        } catch (e: IOException) {
            Log.e(TAG, "Error parsing response error body", e)
        } catch (e: JsonSyntaxException) {
            Log.e(TAG, "Error parsing response error body", e)
        }

        return registrationResponse
    }
}
