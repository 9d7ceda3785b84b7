/*
 * Forwards a parking pop fetch to a fragment that implements Listener. Success unwraps the
 * DataResponse and delivers only its list of ParkingPop items. Error delivers the call and
 * response as they are, and the request code is not passed to the listener.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.DataResponse
import io.moj.mobile.android.motion.data.model.parking.ParkingPop
import io.moj.mobile.android.motion.ui.BaseFragment

import retrofit2.Call
import retrofit2.Response

class GetParkingPopsCallback<T>(private val listener: T, requestCode: Int, isUserTriggered: Boolean) : BaseCallback<DataResponse<ParkingPop>>(listener, requestCode, isUserTriggered)
    where T : BaseFragment, T : GetParkingPopsCallback.Listener {

    override fun onResponseSuccess(call: Call<DataResponse<ParkingPop>>, response: Response<DataResponse<ParkingPop>>?) {
        // If the response, its body or its data is null, the listener receives null instead of a
        // list.
        listener.onApiGetParkingPopsSuccess(response?.body()?.data)
    }

    override fun onResponseError(call: Call<DataResponse<ParkingPop>>, response: Response<DataResponse<ParkingPop>>?) {
        listener.onApiGetParkingPopsError(call, response)
    }

    interface Listener {
        fun onApiGetParkingPopsSuccess(parkingSpots: List<ParkingPop>?)
        fun onApiGetParkingPopsError(call: Call<DataResponse<ParkingPop>>, response: Response<DataResponse<ParkingPop>>?)
    }
}
