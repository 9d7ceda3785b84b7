/*
 * Fetches one storage item as a raw JSON string, parses it with Gson into the type given as
 * typeOf, and forwards the result to a fragment that implements Listener<U>. A missing body or a
 * 404 is reported as a successful null item. Malformed JSON and every other error go to the error
 * method with the original call and response.
 */
package io.moj.mobile.android.motion.data.callback

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import io.moj.mobile.android.motion.ui.BaseFragment

import java.lang.reflect.Type

import retrofit2.Call
import retrofit2.Response

/**
 * typeOf should describe U, because the parsed value is handed to the listener as U with no type
 * check here.
 */
class GetStorageItemCallback<T, U>(private val listener: T, private val typeOf: Type, requestCode: Int, isUserTriggered: Boolean) : BaseCallback<String>(listener, requestCode, isUserTriggered)
    where T : BaseFragment, T : GetStorageItemCallback.Listener<U> {

    override fun onResponseSuccess(call: Call<String>, response: Response<String>?) {
        val jsonData = response?.body()
        // A null body is delivered as a null item without calling Gson.
        if (jsonData == null)
            listener.onApiGetStorageItemSuccess(null)
        else {
            try {
                // A new Gson instance parses each body. For example, the body {"a":1} with a map
                // type as typeOf yields a one-entry map.
                listener.onApiGetStorageItemSuccess(Gson().fromJson(jsonData, typeOf))
            } catch (ex: JsonSyntaxException) {
                // Only JsonSyntaxException is caught, so a successful HTTP response with an
                // unparseable body is reported through the error method.
                listener.onApiGetStorageItemError(call, response)
            }
        }
    }

    override fun onResponseError(call: Call<String>, response: Response<String>?) {
        // a 404 is reported as an empty (null) item rather than an error
        if (response != null && response.code() == 404)
            listener.onApiGetStorageItemSuccess(null)
        else
            listener.onApiGetStorageItemError(call, response)
    }

    interface Listener<U> {
        fun onApiGetStorageItemSuccess(item: U?)
        fun onApiGetStorageItemError(call: Call<String>, response: Response<String>?)
    }
}
