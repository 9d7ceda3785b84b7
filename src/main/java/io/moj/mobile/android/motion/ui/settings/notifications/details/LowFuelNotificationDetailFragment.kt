/*
 * Handles the low-fuel notification's button, which looks for gas near the vehicle or, failing
 * that, near the user. The vehicle's reported coordinates are used when both are present.
 * Otherwise the user's last location is used, and if neither exists a toast is shown and nothing
 * opens. When gas stations are supported, that location opens the in-app gas station screen;
 * otherwise it opens a map search for gas stations.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.details

import android.location.Location
import android.os.Bundle
import android.widget.Toast

import androidx.annotation.StringRes

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.helper.GoogleApiClientHelper
import io.moj.mobile.android.motion.helper.supportGasStations
import io.moj.mobile.android.motion.ui.features.vehicles.gasStationsV2.GasStationsActivityV2
import io.moj.mobile.android.motion.util.MapUtils
import io.moj.mobile.android.motion.util.VehicleUtils
import io.moj.mobile.android.motion.util.extension.startIntentForMapActivity

import org.koin.android.ext.android.get

class LowFuelNotificationDetailFragment : BaseVehicleNotificationDetailFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The listener is set on every activity creation, including after a restore.
        btnNotification.setOnClickListener { btnNotificationClicked() }
    }

    fun btnNotificationClicked() {
        context?.let { context ->
            val lastLocation = Location("")
            val currentLocation = get<GoogleApiClientHelper>().lastUserLocation
            val lat = vehicle?.location?.lat
            val lng = vehicle?.location?.lng

            // prefer the vehicle's position, fall back to the user's
            when {
                lat != null && lng != null -> {
                    lastLocation.latitude = lat.toDouble()
                    lastLocation.longitude = lng.toDouble()
                }
                currentLocation != null -> {
                    lastLocation.latitude = currentLocation.latitude
                    lastLocation.longitude = currentLocation.longitude
                }
                else -> {
                    Toast.makeText(context, R.string.sos_error_vehicle_location_unknown, Toast.LENGTH_SHORT).show()
                    // Returns from btnNotificationClicked itself, because let is inline, so
                    // neither the gas station screen nor the map search is launched.
                    return
                }
            }

            if (context.supportGasStations()) {
                // Without a vehicle, the gas station screen receives an empty asset id.
                val assetId = vehicle?.id ?: ""
                val vehicleName = VehicleUtils.normalizeVehicleName(context, vehicle)
                context.startActivity(GasStationsActivityV2.newIntent(context, assetId, vehicleName, lastLocation))
            } else {
                val intent = MapUtils.newGoogleMapsSearchIntent(lastLocation, vehicle, context.getString(R.string.detail_map_query_gas_station))
                context.startIntentForMapActivity(intent, TAG)
            }
        }
    }

    @get:StringRes override val buttonText get() = R.string.notification_details_find_gas

    companion object {

        private val TAG = LowFuelNotificationDetailFragment::class.java.simpleName

        fun newInstance(assetId: String,
                        screenTitle: String,
                        assetName: String,
                        timestamp: Long,
                        notificationTitle: String,
                        content: String) = LowFuelNotificationDetailFragment().apply {
            arguments = newArguments(assetId, screenTitle, assetName, timestamp, notificationTitle, content)
        }
    }
}
