/*
 * Fetches vehicle color descriptions for a year, model and make from the vehicle image API and
 * reports the outcome to a Listener. getColorList starts the request, and GetVehiclesCallback
 * sends the response body back through onVehiclesLoaded. The decode path feeds decoded year, model
 * and make into the same vehicles request. Context, listener and each callback's parent are read
 * through the weak delegate and may be null, so calls through them are skipped once the object is
 * gone.
 */
package io.moj.mobile.android.motion.data.callback

import android.content.Context
import io.moj.mobile.android.motion.data.MojioClient
import io.moj.mobile.android.motion.data.model.dataone.DataOneDecodeResponse
import io.moj.mobile.android.motion.data.model.dataone.getVehicleBasicData
import io.moj.mobile.android.motion.data.model.vehicles.VehicleSimpleDescription
import io.moj.mobile.android.motion.helper.supportsVehicleImageApi
import io.moj.mobile.android.motion.util.weak
import io.moj.mobile.module.utility.android.extension.getTAG
import retrofit2.Call
import retrofit2.Response

class VehicleImageApiColorsProvider(
    context: Context,
    private val mojioClient: MojioClient,
    listener: Listener
) {

    companion object {
        private val TAG = VehicleImageApiColorsProvider::class.java.simpleName
    }

    private val context by weak(context)
    private val listener by weak(listener)

    /**
     * Returns false when the context is null as well as when the API is unsupported.
     */
    fun canExecute() = context?.supportsVehicleImageApi() == true

    /**
     * If vehicleImageApi is null, the safe-call chain stops and neither listener method is called.
     */
    fun getColorList(vehicleYear: String, vehicleModel: String, vehicleMake: String) {
        if (canExecute()) mojioClient.vehicleImageApi?.vehicles(vehicleYear, vehicleModel, vehicleMake)?.enqueue(GetVehiclesCallback(this))
        else onFailure(IllegalStateException("VehicleImageAPI is not supported"))
    }

    private fun onFailure(throwable: Throwable) {
        listener?.onApiGetColorsError(throwable)
    }

    /**
     * The elvis catches a null response, null basic data or a null vehicleImageApi, since enqueue
     * itself returns Unit; the year, model and make are asserted non-null.
     */
    private fun onDecodeSuccess(decodedData: DataOneDecodeResponse?) {
        decodedData
                ?.getVehicleBasicData()
                ?.let { mojioClient.vehicleImageApi?.vehicles(it.year!!, it.model!!, it.make!!) }
                ?.enqueue(GetVehiclesCallback(this))
                ?: onFailure(IllegalStateException("Decoded data is empty. Could be caused by wrong vin."))
    }

    /**
     * Only a null body counts as failure; an empty list still goes to onApiGetColorsSuccess. If
     * the listener is null, the let yields null and onFailure runs, which then also does nothing.
     */
    private fun onVehiclesLoaded(vehicleDescriptions: List<VehicleSimpleDescription>?) {
        vehicleDescriptions?.let { listener?.onApiGetColorsSuccess(it) }
                ?: onFailure(IllegalStateException("Vehicles are empty"))
    }

    interface Listener {
        fun onApiGetColorsSuccess(colors: List<VehicleSimpleDescription>)
        fun onApiGetColorsError(throwable: Throwable)
    }

    /**
     * Passes the decoded body or the error to the parent, and drops it if the parent is null.
     */
    private class DecodeVinCallback(parent: VehicleImageApiColorsProvider) :
            LoggingCallback<DataOneDecodeResponse>(parent.context, parent.listener?.getTAG()) {

        private val parent by weak(parent)

        override fun onCallbackResponse(call: Call<DataOneDecodeResponse>, response: Response<DataOneDecodeResponse>) {
            parent?.onDecodeSuccess(response.body())
        }

        override fun onCallbackFailure(call: Call<DataOneDecodeResponse>, t: Throwable) {
            parent?.onFailure(t)
        }
    }

    /**
     * Shared by both request paths, so both end in onVehiclesLoaded or onFailure.
     */
    private class GetVehiclesCallback(parent: VehicleImageApiColorsProvider) :
            LoggingCallback<List<VehicleSimpleDescription>>(parent.context, parent.listener?.getTAG()) {

        private val parent by weak(parent)

        override fun onCallbackResponse(call: Call<List<VehicleSimpleDescription>>, response: Response<List<VehicleSimpleDescription>>) {
            parent?.onVehiclesLoaded(response.body())
        }

        override fun onCallbackFailure(call: Call<List<VehicleSimpleDescription>>, t: Throwable) {
            parent?.onFailure(t)
        }
    }
}
