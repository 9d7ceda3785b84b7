/*
 * Decides which vehicles appear on the home map, capped by the home_max_vehicles_on_map integer.
 * One check counts vehicles not hidden by stored data and reports whether that count exceeds the
 * cap; the other builds the default id list with the selected asset first, then fills it from the
 * vehicle list after sorting that list in place with VehicleLastContactTimeComparator.
 */
package io.moj.mobile.android.motion.util

import android.content.Context
import android.text.TextUtils

import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.vehicles.VehiclesStorage
import io.moj.mobile.android.motion.data.preferences.Preference

import java.util.Collections

object ShowOnMapUtils {

    fun shouldInitializeShowOnMapState(context: Context,
                                       vehicles: List<Vehicle>?,
                                       vehiclesData: VehiclesStorage?): Boolean {

        val vehiclesDataMap = vehiclesData?.getDataMap() ?: emptyMap<String, VehiclesStorage.Vehicle>()
        val maxVehiclesOnMap = context.resources.getInteger(R.integer.home_max_vehicles_on_map)
        var originallyVehicleOnMapCount = 0

        vehicles?.forEach vehicle@ { vehicle ->

            when {

                // Only an explicit showOnMap of false skips a vehicle; missing data or a null flag
                // counts it as shown.
                vehiclesDataMap.containsKey(vehicle.id) -> {
                    val vehicleData = vehiclesDataMap[vehicle.id]
                    if (vehicleData?.showOnMap != null) {
                        if (!vehicleData.showOnMap!!) {
                            return@vehicle
                        }
                    }
                }

            }

            originallyVehicleOnMapCount++

        }

        return originallyVehicleOnMapCount > maxVehiclesOnMap

    }

    fun getDefaultVehicleListToShowOnMap(context: Context,
                                         vehicles: List<Vehicle>): List<String> {

        val maxVehiclesOnMap = context.resources.getInteger(R.integer.home_max_vehicles_on_map)
        val selectedAssetId = Preference.SELECTED_ASSET.getValue(context)
        val shownVehiclesList = ArrayList<String>()

        // The selected id goes in even if no vehicle in the list has it.
        if (selectedAssetId != null) {
            shownVehiclesList.add(selectedAssetId)
        }

        Collections.sort(vehicles, VehicleLastContactTimeComparator())

        var currentVehicleIndex = 0

        // The selected id is skipped inside the loop so it is not added twice; e.g. cap 3,
        // selected b and sorted a, b, c, d give b, a, c.
        while (currentVehicleIndex < vehicles.size && shownVehiclesList.size < maxVehiclesOnMap) {

            vehicles[currentVehicleIndex].id.let {

                if (!TextUtils.equals(it, selectedAssetId)) {
                    shownVehiclesList.add(it)
                }

            }

            currentVehicleIndex++

        }

        return shownVehiclesList

    }

}
