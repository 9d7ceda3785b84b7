/*
 * Null-tolerant queries over a Mojio device's wifi radio and location. Every wifi helper returns
 * false or null when the device or its radio is absent, and location presence is left to the SDK's
 * GPS-lock check.
 */
package io.moj.mobile.module.utility.android.mojio

import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.values.WifiRadio
import io.moj.java.sdk.utils.LocationUtils
import io.moj.mobile.module.utility.android.validation.SanityUtils

object MojioUtils {

    fun hasWifi(mojio: Mojio?): Boolean {
        return mojio?.let {
            (it.wifiRadio != null)
        } ?: false
    }

    fun isWifiEnabled(mojio: Mojio?): Boolean {
        return mojio?.let {
            // Only the CONNECTED status counts; any other status, a null status or a missing radio
            // yields false.
            it.wifiRadio != null && it.wifiRadio.status != null && it.wifiRadio.status == WifiRadio.Status.CONNECTED
        } ?: false
    }

    fun getWifiSSID(mojio: Mojio?): String? {
        return mojio?.let {
            if (it.wifiRadio != null)
                it.wifiRadio.ssid
            else
                null
        }
    }


    fun getWifiPassword(mojio: Mojio?): String? {
        return mojio?.let {
            if (it.wifiRadio != null)
                it.wifiRadio.password
            else
                null
        }
    }

    fun hasLocation(mojio: Mojio): Boolean {
        val location = mojio.location
        // A null location returns false before the GPS-lock check is reached.
        return if (!SanityUtils.isNull(location)) {
            LocationUtils.isGPSLocked(location)
        } else {
            false
        }
    }


}
