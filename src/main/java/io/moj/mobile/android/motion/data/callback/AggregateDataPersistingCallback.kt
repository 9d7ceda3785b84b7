/*
 * Converts a list of Aggregate values into VehicleAggregate rows for DataCallback to handle once a
 * response arrives. Each row is tagged with the vehicle id, measure and scope key given at
 * construction.
 */
package io.moj.mobile.android.motion.data.callback

import io.moj.java.sdk.model.response.ListResponse
import io.moj.java.sdk.model.values.Aggregate
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.model.VehicleAggregate
import io.moj.mobile.android.motion.ui.features.vehicles.overview.battery.CarStatusBatteryDetailFragment

class AggregateDataPersistingCallback(private val vehicleId: String,
                                      private val measure: String,
                                      private val scope: CarStatusBatteryDetailFragment.Scope,
                                      app: App,
                                      callback: LoggingCallback<ListResponse<Aggregate>>?) :
        DataCallback<ListResponse<Aggregate>, ListResponse<VehicleAggregate>>(app, callback) {

    /**
     * Always returns a non-null ListResponse. When data is null or empty, its data field keeps the
     * ListResponse default. Example: three aggregates give three rows, and all three share the
     * same vehicleId, measure and scope.key.
     */
    override fun onTransform(data: ListResponse<Aggregate>?): ListResponse<VehicleAggregate> {
        val dataRows = ListResponse<VehicleAggregate>()
        if (data?.data != null && data.data?.isNotEmpty() == true) {
            val aggregates = ArrayList<VehicleAggregate>(data.data!!.size)
            for (i in data.data!!.indices) {
                aggregates.add(VehicleAggregate(vehicleId, measure, scope.key, data.data!![i]))
            }

            dataRows.data = aggregates
        }

        return dataRows
    }
}
