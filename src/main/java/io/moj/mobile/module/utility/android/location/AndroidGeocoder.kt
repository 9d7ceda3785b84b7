/*
 * Wraps the platform Geocoder for reverse lookup of addresses at a coordinate, returning an empty
 * list in place of null.
 */
package io.moj.mobile.module.utility.android.location

import android.content.Context
import android.location.Address
import android.location.Geocoder
import java.io.IOException
import java.util.Locale

class AndroidGeocoder(
    applicationContext: Context?,
    locale: Locale
) {
    private var geocoder: Geocoder? = null

    init {
        // A null context throws here, at construction.
        geocoder = Geocoder(applicationContext!!, locale)
    }

    @Throws(IOException::class)
    fun getFromLocation(latitude: Double, longitude: Double, maxResults:Int): List<Address> =
        geocoder?.getFromLocation(latitude, longitude, maxResults)?: listOf()
}
