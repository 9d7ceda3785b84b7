/*
 * Reads the Google Maps geo API key from the app's manifest meta-data, returning null when the
 * application info cannot be loaded.
 */
package io.moj.mobile.module.utility.android.os

import android.content.Context
import android.content.pm.PackageManager

import io.moj.java.sdk.logging.Log
import io.moj.mobile.module.utility.android.extension.getTAG

object PackageUtils {

    private const val METADATA_GEO_API_KEY = "com.google.android.geo.API_KEY"

    // Returns google maps API key set in the manifest.xml
    fun getApiKey(context: Context): String? {
        try {
            val ai = context.packageManager?.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA
            ) ?: throw NullPointerException()

            // metaData is null when the manifest declares no meta-data, and that case lands in the
            // NullPointerException handler. A missing key alone just returns null.
            return ai.metaData.getString(METADATA_GEO_API_KEY)
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(this.getTAG(), "Failed to load meta-data, NameNotFound: ${e}.message")
        } catch (e: NullPointerException) {
            Log.e(this.getTAG(), "Failed to load meta-data, NullPointer: ${e}.message")
        }

        return null
    }
}
