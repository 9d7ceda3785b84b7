/*
 * Defines the entries of a vehicle services list, each with a name string, an image and a row
 * layout. getNavigationItems walks every constant in declaration order and keeps those whose
 * feature check passes. Parking, roadside, gas station and tire scan checks are Context
 * extensions, while repair shops and RepairPal are asked of a FlavourManager resolved from Koin.
 * The returned list therefore keeps enum order with unsupported entries left out.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal.services

import android.content.Context

import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.helper.FlavourManager
import io.moj.mobile.android.motion.helper.supportGasStations
import io.moj.mobile.android.motion.helper.supportTireScan
import io.moj.mobile.android.motion.helper.supportsParking
import io.moj.mobile.android.motion.helper.supportsRoadsideAssistance

import org.koin.android.ext.android.get

/**
 * layoutResId defaults to services_item, and only ROADSIDE supplies its own row layout.
 */
enum class ServicesItem(
    val nameResId: Int,
    val imgResId: Int,
    val layoutResId: Int = R.layout.services_item
) {
    PARKING(R.string.smart_parking, R.drawable.smart_parking),
    ROADSIDE(
        R.string.roadside_assistance,
        R.drawable.roadside_assistance,
        R.layout.services_roadside_item
    ),
    TIRE_SCAN(R.string.tire_scan_fragment_title, R.drawable.tire_scan_service_icon),
    REPAIR_PAL(R.string.repairs_and_maintenance, R.drawable.repairs_and_maintenance),
    /**
     * Shares its name and image with REPAIR_PAL, but each has a separate flavour check, so either,
     * both or neither may be listed.
     */
    REPAIR_SHOPS(R.string.repairs_and_maintenance, R.drawable.repairs_and_maintenance),
    GAS_STATIONS(R.string.gas_stations, R.drawable.gas_station);

    companion object {
        fun getNavigationItems(context: Context): List<ServicesItem> {
            val items = mutableListOf<ServicesItem>()
            // Koin lookup goes through the App instance, so the application context must be an App
            // or getApp throws a ClassCastException.
            with(getApp(context).get<FlavourManager>()) {
                values().forEach {
                    // Every current constant has its own branch, so the else branch only adds
                    // constants declared later without a check.
                    when(it){
                        PARKING -> if (context.supportsParking()) items.add(it)
                        REPAIR_SHOPS -> if (supportsRepairShops()) items.add(it)
                        REPAIR_PAL -> if (supportsRepairPal()) items.add(it)
                        ROADSIDE -> if (context.supportsRoadsideAssistance()) items.add(it)
                        GAS_STATIONS -> if (context.supportGasStations()) items.add(it)
                        TIRE_SCAN -> if (context.supportTireScan()) items.add(it)
                        else -> items.add(it)
                    }
                }
            }
            return items
        }

        private fun getApp(context: Context): App =
            context.applicationContext as App
    }
}
