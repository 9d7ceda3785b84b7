/*
 * Flattens the server's nested list of gas stations into one list. It rewrites each station's
 * distance through the converter for KILOMETERS, rounded to one decimal, and hands the list to the
 * fragment. The request is always marked user-triggered, and errors pass through untouched.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.enums.DistanceUnit
import io.moj.mobile.android.motion.data.model.gas_stations.GasStation
import io.moj.mobile.android.motion.data.util.UnitConversionManager
import io.moj.mobile.android.motion.ui.BaseFragment
import io.moj.mobile.android.motion.util.extension.getApp
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Response
import java.math.BigDecimal
import java.math.RoundingMode

class GasStationsCallback<T>(
        private val listener: T,
        requestCode: Int
) : BaseCallback<List<List<GasStation>>>(listener, requestCode, true)
        where T: BaseFragment, T : GasStationsCallback.Listener {

    override fun onResponseSuccess(call: Call<List<List<GasStation>>>, response: Response<List<List<GasStation>>>?) {
        val stations = ArrayList<GasStation>()
        // A null response or body gives an empty list, which still reaches onGasStationsSuccess
        // rather than the error path.
        response?.body()?.let { nestedList ->
            nestedList.forEach {
                stations.addAll(it)
            }
        }

        stations.forEach {  station ->
            station.distanceToStation = convertedDistance(station.distanceToStation)
        }

        listener.onGasStationsSuccess(stations)
    }

    override fun onResponseError(call: Call<List<List<GasStation>>>, response: Response<List<List<GasStation>>>?) {
        listener.onGasStationsError(call, response)
    }

    private fun convertedDistance(distance: Double?) : Double {
        // cxt comes from BaseCallback. A null cxt or app, or no converter, makes the distance 0,
        // and a null distance is converted as 0.
        val fDistance = cxt?.getApp()?.let { app ->
            val manager: UnitConversionManager by app.inject()

            manager.getConverter(DistanceUnit.KILOMETERS)?.convert(distance?.toFloat() ?: 0.0f)
        } ?: 0.0f

        // Going through the float's string keeps binary noise out of BigDecimal. For example,
        // 2.35f becomes "2.35" and HALF_DOWN gives 2.3, while 2.36 gives 2.4.
        return BigDecimal(fDistance.toString()).setScale(1, RoundingMode.HALF_DOWN).toDouble()
    }

    interface Listener {
        fun onGasStationsError(call: Call<List<List<GasStation>>>?, response: Response<List<List<GasStation>>>?)
        fun onGasStationsSuccess(gasStations: List<GasStation>)
    }
}
