/*
 * Holds the Google Play services objects used for location and places: a GoogleApiClient for
 * LocationServices, a fused location client and, when an API key is found, a Places client.
 * Construction builds these and starts one asynchronous last-location request, whose result fills
 * the cached location. Callers must still call connect() to connect the API client. The connection
 * callbacks only log, except that a suspension triggers a reconnect, and both location getters
 * return null until the request delivers.
 */
package io.moj.mobile.android.motion.helper

import android.content.Context
import android.location.Location
import android.os.Bundle
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.net.PlacesClient
import io.moj.java.sdk.logging.Log
import io.moj.mobile.module.utility.android.os.DeviceUtils
import io.moj.mobile.module.utility.android.os.PackageUtils
import io.moj.mobile.module.utility.android.os.PermissionUtils

class GoogleApiClientHelper(val context: Context) :
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    ResultCallback<Status> {
    companion object {
        private val TAG = GoogleApiClientHelper::class.java.simpleName
    }

    private val enabled = DeviceUtils.isLocationEnabled(context) && (PermissionUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")
            || PermissionUtils.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION"))

    val fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

    /**
     * Always assigned in init, which is why later calls dereference it with !!.
     */
    private var googleApiClient: GoogleApiClient? = null
    var placesClient: PlacesClient? = null
        private set
    private var _lastUserLocation: Location? = null

    init {
        if (googleApiClient == null) {
            googleApiClient = GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build()
        }

        val apiKey = PackageUtils.getApiKey(context)
        // Without an API key, Places is never initialized and placesClient stays null, so callers
        // must handle null.
        if (placesClient == null && apiKey != null) {
            Places.initialize(context, apiKey)
            placesClient = Places.createClient(context)
        }

        // Requested once per instance, and a null location is ignored, so the cache is only ever
        // set and never cleared.
        fusedLocationClient.lastLocation.addOnSuccessListener { location ->
            location?.let {
                _lastUserLocation = it
            }
        }
    }

    override fun onConnected(connectionHint: Bundle?) {
        Log.i(TAG, "onConnected($connectionHint)")
    }

    override fun onConnectionFailed(result: ConnectionResult) {
        Log.w(TAG, "onConnectionFailed($result)")
    }

    override fun onConnectionSuspended(cause: Int) {
        Log.i(TAG, "onConnectionSuspended($cause)")
        // Reconnects right away, so a suspended connection recovers without any action from the
        // caller.
        googleApiClient!!.connect()
    }

    override fun onResult(status: Status) {
        Log.v(TAG, "onResult($status)")
    }

    fun connect() {
        // Skips the call while already connected or connecting, so repeated calls do not start a
        // second connection.
        if (!(googleApiClient!!.isConnected || googleApiClient!!.isConnecting)) {
            googleApiClient!!.connect()

        } else {
            Log.i(TAG, "connect() skipped")
        }
    }

    /**
     * Rebuilt from the cached Location on each read.
     */
    val lastUserLatLng: LatLng?
        get() {
            if (_lastUserLocation != null) {
                return LatLng(_lastUserLocation!!.latitude, _lastUserLocation!!.longitude)
            } else {
                return null
            }
        }

    val lastUserLocation: Location?
        get() {
           return _lastUserLocation
        }
}
