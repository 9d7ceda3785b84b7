/*
 * Forwards a storage listing fetch to a fragment that implements Listener. Success unwraps the
 * DataResponse into its list of StorageEntry items; error passes the call and response unchanged.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.DataResponse
import io.moj.java.sdk.model.values.StorageEntry
import io.moj.mobile.android.motion.ui.BaseFragment

import retrofit2.Call
import retrofit2.Response

class GetStorageCallback<T>(private val listener: T, requestCode: Int, isUserTriggered: Boolean) : BaseCallback<DataResponse<StorageEntry>>(listener, requestCode, isUserTriggered)
    where T : BaseFragment, T : GetStorageCallback.Listener {

    override fun onResponseSuccess(call: Call<DataResponse<StorageEntry>>, response: Response<DataResponse<StorageEntry>>?) {
        // A null response, body or data list all reach the listener as null, not as an empty list.
        listener.onApiGetStorageSuccess(response?.body()?.data)
    }

    override fun onResponseError(call: Call<DataResponse<StorageEntry>>, response: Response<DataResponse<StorageEntry>>?) {
        listener.onApiGetStorageError(call, response)
    }

    interface Listener {
        fun onApiGetStorageSuccess(storageEntries: List<StorageEntry>?)
        fun onApiGetStorageError(call: Call<DataResponse<StorageEntry>>, response: Response<DataResponse<StorageEntry>>?)
    }
}
