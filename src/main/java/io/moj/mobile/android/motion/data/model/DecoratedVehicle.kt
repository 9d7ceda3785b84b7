/*
 * Pairs an SDK Vehicle with a display Decoration (color and body model) and a map-visibility flag.
 * It also defines the Model enum, which maps stored keys to online and offline icon resources and
 * a name resource. Two decorated vehicles are compared by the resource ids their decorations
 * resolve to, not by enum identity.
 */
package io.moj.mobile.android.motion.data.model

import android.content.Context
import io.moj.java.sdk.model.Vehicle
import io.moj.mobile.android.motion.R
import java.io.Serializable

class DecoratedVehicle @JvmOverloads constructor(val vehicle: Vehicle,
                       val decoration: Decoration? = Decoration(AssetColor.fromString(null), Model.fromString(null)),
                       val showOnMap: Boolean = true) {

    /**
     * Returns true only when both sides have a decoration and their active color, inactive color,
     * online icon and offline icon ids all match. A null argument or either null decoration gives
     * false. Because ids are compared, SPORTS and SPORTSCAR, which share icons, count as equal
     * when their colors match.
     */
    fun hasEqualDecoration(context: Context, vehicle: DecoratedVehicle?): Boolean {
        var equalDecoration = false
        if (vehicle != null && decoration != null && vehicle.decoration != null) {
            val color = decoration.color
            val model = decoration.model
            val otherColor = vehicle.decoration.color
            val otherModel = vehicle.decoration.model
            // The !! assertions mean a decoration whose color or model is null throws
            // NullPointerException here rather than yielding false.
            equalDecoration = (otherColor!!.getColorId(context) == color!!.getColorId(context)
                    && otherColor.getInactiveColorId(context) == color.getInactiveColorId(context)
                    && otherModel!!.onlineIconId == model!!.onlineIconId
                    && otherModel.offlineIconId == model.offlineIconId)
        }
        return equalDecoration
    }

    /**
     * The fields are var, so a decoration's contents can change even though DecoratedVehicle holds
     * it in a val.
     */
    data class Decoration(var color: AssetColor?, var model: Model?) : Serializable
    
    /**
     * storageKey is the persisted string that fromString matches exactly and case-sensitively;
     * showInSelector marks the entries offered for picking.
     */
    enum class Model private constructor(val storageKey: String?,
                                         val onlineIconId: Int, val offlineIconId: Int,
                                         val stringResId: Int, val showInSelector: Boolean) {
        /**
         * These first five entries are hidden from the selector but still resolve from stored
         * keys, and each shares its icons with a selector entry, e.g. SMART and SMARTCAR.
         */
        SMART("Smart", R.drawable.mk_car_smart_online, R.drawable.mk_car_smart_offline, R.string.vehicle_model_smart, false),
        SPORTS("Sports", R.drawable.mk_car_sports_online, R.drawable.mk_car_sports_offline, R.string.vehicle_model_sports, false),
        TRUCK("Truck", R.drawable.mk_car_truck_online, R.drawable.mk_car_truck_offline, R.string.vehicle_model_truck, false),
        VAN("Van", R.drawable.mk_car_van_online, R.drawable.mk_car_van_offline, R.string.vehicle_model_van, false),
        DELIVERY_TRUCK("DeliveryTruck", R.drawable.mk_car_box_truck_online, R.drawable.mk_car_box_truck_offline, R.string.vehicle_model_delivery_truck, false),

        // used in vehicle selector
        SEDAN("Sedan", R.drawable.mk_car_sedan_online, R.drawable.mk_car_sedan_offline, R.string.vehicle_model_sedan, true),
        HATCHBACK("Hatchback", R.drawable.mk_car_hatchback_online, R.drawable.mk_car_hatchback_offline, R.string.vehicle_model_hatchback, true),
        MINI("Mini", R.drawable.mk_car_mini_online, R.drawable.mk_car_mini_offline, R.string.vehicle_model_mini, true),
        SPORTSCAR("Sports car", R.drawable.mk_car_sports_online, R.drawable.mk_car_sports_offline, R.string.vehicle_model_sports_car, true),
        CONVERTIBLE("Convertible", R.drawable.mk_car_convertible_online, R.drawable.mk_car_convertible_offline, R.string.vehicle_model_convertible, true),
        SMARTCAR("Smart car", R.drawable.mk_car_smart_online, R.drawable.mk_car_smart_offline, R.string.vehicle_model_smart_car, true),
        PICKUP("Pickup", R.drawable.mk_car_truck_online, R.drawable.mk_car_truck_offline, R.string.vehicle_model_pickup, true),
        SUV("Suv", R.drawable.mk_car_suv_online, R.drawable.mk_car_suv_offline, R.string.vehicle_model_suv, true),
        FULLSIZEVAN("Full-size van", R.drawable.mk_car_van_online, R.drawable.mk_car_van_offline, R.string.vehicle_model_fullsize_van, true),
        /**
         * One drawable serves both states, so a wagon looks the same online and offline.
         */
        WAGON("Wagon", R.drawable.mk_car_station_wagon, R.drawable.mk_car_station_wagon, R.string.vehicle_model_wagon, true),
        BOXTRUCK("Box truck", R.drawable.mk_car_box_truck_online, R.drawable.mk_car_box_truck_offline, R.string.vehicle_model_box_truck, true);
        companion object {
            /**
             * Linear scan over values(). An unknown or null key, e.g. "sedan" in lower case, falls
             * back to SEDAN rather than failing.
             */
            fun fromString(storageKey: String?): Model { return values().firstOrNull { it.storageKey == storageKey } ?: SEDAN }
        }
    }
}
