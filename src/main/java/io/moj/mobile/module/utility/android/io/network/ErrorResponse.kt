/*
 * Holds an error code, message and arbitrary error payload read from JSON or from a Retrofit error
 * body, with factory functions that return null instead of throwing on any parse failure.
 */
package io.moj.mobile.module.utility.android.io.network

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Reader
import retrofit2.Response

data class ErrorResponse(
    @SerializedName("Code") val code: String?,
    @SerializedName("Message") val message: String?,
    @SerializedName("ErrorObject") val errorObject: Any?
) {
    companion object {
        fun fromJson(gson: Gson, reader: Reader?) = try {
            gson.fromJson(reader, ErrorResponse::class.java)
        } catch (e: Exception) {
            null
        }

        fun <T:Any> fromJson(gson: Gson, response: Response<*>?, clazz: Class<T>) = try {
            val errorObject = gson.fromJson(response?.errorBody()?.charStream(), clazz)
            // A payload parsed as String doubles as the message; any other type leaves the message
            // empty.
            val message = if(errorObject is String) errorObject else ""
            ErrorResponse(response?.code()?.toString(), message, errorObject)
        } catch (e: Exception) {
            null
        }
    }
}
