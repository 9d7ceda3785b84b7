/*
 * Records network responses, request failures and received object lists as NetworkRequestResponse
 * entries, but only when a context is given and the SHOW_DEBUG_INFO preference is on. Public
 * extensions check that gate, while the private ones fetch DataPersistenceManager and Gson from
 * Koin, build the record and pass it to AsyncWriterTask. Each record's id is the current time in
 * milliseconds as a string, and the same value is its timestamp.
 */
package io.moj.mobile.android.motion.util.extension

import android.content.Context
import android.util.Log

import com.google.gson.Gson

import io.moj.java.sdk.model.MojioObject
import io.moj.java.sdk.model.response.DataResponse
import io.moj.java.sdk.model.response.ListResponse
import io.moj.mobile.android.motion.data.AsyncWriterTask
import io.moj.mobile.android.motion.data.DataPersistenceManager
import io.moj.mobile.android.motion.data.model.NetworkRequestResponse
import io.moj.mobile.android.motion.data.preferences.Preference

import org.koin.core.context.KoinContextHandler

import retrofit2.Call
import retrofit2.Response

/**
 * With a null context or the preference off (read with default false), nothing is recorded.
 */
fun Response<*>.saveNetworkRequestResponseToDb(context: Context?, screenName: String? = null, callbackName: String? = null) {
    if(context != null && Preference.SHOW_DEBUG_INFO.getBooleanValue(context, false)) {
        saveNetworkRequestResponseToDb(screenName, callbackName)
    }
}

fun Throwable.saveNetworkRequestResponseToDb(context: Context?,
                                             call: Call<*>,
                                             screenName: String? = null,
                                             callbackName: String? = null) {
    if(context != null && Preference.SHOW_DEBUG_INFO.getBooleanValue(context, false)) {
        saveNetworkRequestResponseToDb(call, screenName, callbackName)
    }
}

/**
 * Wrapped data responses are split into one JSON string per item, labelled by position, so the
 * second of five reads "--- 2/5 ---" followed by its JSON. Any other body becomes a single JSON
 * string.
 */
private fun Response<*>.saveNetworkRequestResponseToDb(screenName: String? = null, callbackName: String? = null) {
    val db: DataPersistenceManager = KoinContextHandler.get().get()
    val gson: Gson = KoinContextHandler.get().get()
    val rawResponse = this.raw()
    val timeStamp = System.currentTimeMillis()
    val bodyList = mutableListOf<String>()
    with(this.body()) {
        if (this is DataResponse<*> || this is ListResponse<*>) {
            this as DataResponse<*>
            // When data is null, size is null and the loop adds nothing, so bodyList stays empty.
            val size = this.data?.size
            this.data?.forEachIndexed { i, obj ->
                bodyList.add("--- ${i + 1}/$size ---\n" + gson.toJson(obj))
            }
        } else {
            val body = gson.toJson(this)
            bodyList.add(body)
        }
    }

    // The request tag text is preferred as the description, falling back to the request's string
    // form. Elapsed time is received minus sent, so sent at 1000 and received at 1250 gives 250.
    val networkRequestResponse = NetworkRequestResponse(timeStamp.toString(),
            screenName,
            callbackName,
            timeStamp,
            rawResponse.request()?.tag()?.toString() ?: rawResponse.request().toString(),
            rawResponse.code(),
            rawResponse.networkResponse().toString(),
            rawResponse.receivedResponseAtMillis() - rawResponse.sentRequestAtMillis(),
            bodyList)
    // Hands the finished record to AsyncWriterTask, which performs the write.
    AsyncWriterTask(db, networkRequestResponse).execute()
}

/**
 * No response exists here, so the fixed code 999 and zero elapsed time are stored. The stack trace
 * takes the network-response slot, and the localized message is the only body entry.
 */
private fun Throwable.saveNetworkRequestResponseToDb(call: Call<*>,
                                                     screenName: String? = null,
                                                     callbackName: String? = null) {
    val db: DataPersistenceManager = KoinContextHandler.get().get()
    val timeStamp = System.currentTimeMillis()
    val networkRequestResponse = NetworkRequestResponse(timeStamp.toString(),
            screenName,
            callbackName,
            timeStamp,
            call.request()?.tag()?.toString() ?: call.request().toString(),
            999,
            Log.getStackTraceString(this),
            0,
            listOf(this.localizedMessage))
    AsyncWriterTask(db, networkRequestResponse).execute()
}

/**
 * Records a list of objects received without a Retrofit response. The caller supplies url and code
 * (code defaults to 199), and the summary reads "N updates", for example "3 updates" for three
 * objects.
 */
fun List<MojioObject>.saveNetworkRequestResponseToDb(context: Context?,
                                         screenName: String? = null,
                                         callbackName: String? = null,
                                         url: String? = null,
                                         code: Int = 199) {
    if(context != null && Preference.SHOW_DEBUG_INFO.getBooleanValue(context, false)) {
        val db: DataPersistenceManager = KoinContextHandler.get().get()
        val gson: Gson = KoinContextHandler.get().get()
        val timeStamp = System.currentTimeMillis()
        val bodyList = mutableListOf<String>()
        this.forEachIndexed { i, obj ->
            bodyList.add("--- ${i + 1}/${this.size} ---\n" + gson.toJson(obj))
        }

        // The description is "Received from <url>", or just "Received" when url is null.
        val networkRequestResponse = NetworkRequestResponse(
                timeStamp.toString(),
                screenName,
                callbackName,
                timeStamp,
                "Received" + if (url != null) " from $url" else "",
                code,
                "${this.size} updates",
                0,
                bodyList)

        AsyncWriterTask(db, networkRequestResponse).execute()
    }
}
