package io.moj.mobile.android.motion.util

import android.content.Context
import io.moj.java.sdk.model.Trip
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.Asset
import io.moj.mobile.android.motion.data.model.DecoratedVehicle
import io.moj.mobile.android.motion.data.model.Device
import io.moj.mobile.android.motion.data.model.vehicles.VehicleState

/**
 * Helpers that turn assets, vehicles and devices into display text; all string lookups go through
 * the given Context.
 */
object AssetDeviceUtils {

    /**
     * Returns an empty string for a null asset or one that is not a vehicle, so callers never
     * receive null.
     */
    fun normalizeAssetName(context: Context, asset: Asset?): String {
        var normalizedName = ""
        if (asset != null && asset.isVehicle) {
            // isVehicle is taken to guarantee vehicle is set; a vehicle asset without one throws
            // here.
            val vehicle = asset.vehicle!!
            normalizedName = VehicleUtils.normalizeVehicleName(context, vehicle.vehicle)
        }
        return normalizedName
    }

    /**
     * Get a formatted asset name string from a list of assetIds and corresponding assetList
     * @param context text is retrieved from strings (and formatted) from the res/values/strings.xml
     * @param assetIds a list of assetIds (can be null)
     * @param assetList a list of assets matching the list of assetIds (by id). Can be null.
     * @return the formatted name string of the matching vehicle assets
     */
    fun getFormattedAssetNameString(context: Context, assetIds: List<String>?, assetList: List<Asset>?): String {
        // Non-vehicle assets are dropped before counting, so they never affect the "all"
        // comparison below.
        val vehicleAssetList = assetList?.filter { it.isVehicle }
        // A null assetIds list matches nothing, giving an empty filtered list and the "none" text.
        val filteredAssetList = vehicleAssetList?.filter { assetIds?.contains(it.id) ?: false }
        // "All" means every vehicle asset was selected; with three vehicles and ids matching all
        // three, 3 == 3 gives the "all" text. A null assetList gives 0 == 0, but the empty list
        // below still yields the "none" text.
        val isAll = (vehicleAssetList?.size ?: 0) == (filteredAssetList?.size ?: 0)
        return getFormattedAssetNameString(context, filteredAssetList, isAll)
    }

    /**
     * Get a formatted asset name string from an assetList
     * @param context text is retrieved from strings (and formatted) from the res/values/strings.xml
     * @param assetList  a list of assets. Can be null.
     * @return the formatted name string of the vehicle assets
     */
    fun getFormattedAssetNameString(context: Context, assetList: List<Asset>?): String {
        // Every vehicle in the list counts as selected, so three or more always yields the "all"
        // text here.
        val vehicleAssetList = assetList?.filter { it.isVehicle }
        return getFormattedAssetNameString(context, vehicleAssetList, true)
    }

    /**
     * Get a formatted asset name string from an assetList
     * @param context text is retrieved from strings (and formatted) from the res/values/strings.xml
     * @param assetList  a list of assets. Can be null.
     * @param isAll true if assetList represents all available assets
     * @return the single name, two names in alphabetical order, or a summary text for none, all or three or more
     */
    private fun getFormattedAssetNameString(context: Context, assetList: List<Asset>?, isAll: Boolean): String {
        var formattedAssetNameString: String
        // Null and empty lists both fall through to the "none" text.
        if (assetList != null && assetList.isNotEmpty()) {
            if (assetList.size == 1) {
                formattedAssetNameString = normalizeAssetName(context, assetList[0])
            } else if (assetList.size == 2) {
                val name1 = normalizeAssetName(context, assetList[0])
                val name2 = normalizeAssetName(context, assetList[1])

                // in alphabetical order
                formattedAssetNameString = if (name1.compareTo(name2, ignoreCase = true) < 0) {
                    context.getString(R.string.cars_2, name1, name2)
                } else {
                    context.getString(R.string.cars_2, name2, name1)
                }

            } else if (isAll) {
                formattedAssetNameString = context.getString(R.string.cars_all)
            } else {
                // The count is passed as a format argument, e.g. 4 selected of 6 gives the "3 or
                // more" text with 4.
                formattedAssetNameString = context.getString(R.string.cars_3_or_more, assetList.size)
            }
        } else {
            formattedAssetNameString = context.getString(R.string.cars_0)
        }
        return formattedAssetNameString
    }


    /**
     * Get a String for the subtitle text for a Device's asset.
     * @param context This is how we retrieve strings
     * @param asset An Asset containing (at least) a Vehicle
     * @param device The [Device] that is nested in the [Asset]
     * @param currentTrip A [Trip] object (if the vehicle is actually on a trip)
     *
     * @return a String describing the Vehicle's state in a pretty format
     */
    fun getSubtitleText(context: Context, asset: Asset?, device: Device?, currentTrip: Trip?): String {
        // device is not read; only the asset's vehicle drives the text.
        return getVehicleSubtitleText(context, asset?.vehicle, currentTrip, shortText = false)
    }

    /**
     * Get a String for the subtitle text for a DecoratedVehicle's Vehicle.
     * @param context This is how we retrieve strings
     * @param vehicle An [DecoratedVehicle] containing (at least) a Vehicle
     * @param currentTrip A [Trip] object (if the vehicle is actually on a trip)
     *
     * @return a String describing the Vehicle's state in a pretty format
     */
    fun getVehicleSubtitleText(context: Context, vehicle: DecoratedVehicle?,
                               currentTrip: Trip? = null, shortText: Boolean = false): String {
        // A null vehicle is passed straight to VehicleState.fromVehicle, so the state decides the
        // text even without data.
        val state = VehicleState.fromVehicle(context, vehicle?.vehicle)
        val string: String

        when (state) {
            VehicleState.OFFLINE,
            VehicleState.OFFLINE_SEARCHING -> {
                // Short text omits the address and never reads the location.
                string = if (shortText) {
                    context.getString(state.textResId)
                } else {
                    val currentLocation = LocationUtils.fromMojioLocation(vehicle?.vehicle?.location)
                    if (currentLocation?.address != null) {
                        context.getString(state.extendedTextResId, currentLocation.address)
                    } else {
                        // Offline with no address shows a generic unknown-location text instead of
                        // the state text.
                        context.getString(R.string.unknown_location)
                    }
                }
            }
            else -> {
                // During a trip the trip's start address is shown, not the vehicle's current
                // location.
                string = if (vehicle?.vehicle?.currentTrip != null) {
                    if (currentTrip?.startLocation?.address?.formattedAddress != null) {
                        context.getString(state.extendedTextResId, currentTrip.startLocation.address.formattedAddress)
                    } else {
                        context.getString(state.textResId)
                    }
                } else {
                    if (vehicle?.vehicle?.location?.address?.formattedAddress != null) {
                        context.getString(state.extendedTextResId, vehicle.vehicle.location.address.formattedAddress)
                    } else {
                        context.getString(state.textResId)
                    }
                }
            }
        }

        return string
    }

    /**
     * @param context if null, the system time is used instead of the local time
     * @param device the device whose location timestamp is checked
     * @return true if the device.location.timestamp is > an hour old, false otherwise
     */
    fun isStale(context: Context?, device: Device?): Boolean {
        // A missing timestamp counts as 0, so a device with no location time is always stale.
        val timestamp = if (device?.location?.timestampAsLong != null) device.location!!.timestampAsLong else 0L
        // Stale means more than STALE_PERIOD_MS since the timestamp; exactly one hour is not
        // stale.
        return (if (context != null) LocalTimeUtils.getCurrentLocalTime(context) else System.currentTimeMillis()) - timestamp > STALE_PERIOD_MS
    }


    /**
     * One hour: 60 * 60 * 1000 = 3,600,000 ms.
     */
    private const val STALE_PERIOD_MS = 60 * 60 * 1000L
}
