/*
 * Checks on the device and app environment: the installed version name, whether an upgrade should
 * show a tutorial, network and location availability, and status bar height. shouldShowTutorial
 * builds on getAppVersion, splitting both version strings into integer lists and comparing them
 * component by component. Platform and parsing failures are logged and turned into an empty
 * string, false or zero.
 */
package io.moj.mobile.module.utility.android.os

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.provider.Settings

import io.moj.java.sdk.logging.Log
import kotlin.math.min

object DeviceUtils {

    private val TAG = DeviceUtils::class.java.simpleName

    fun getAppVersion(context: Context): String {
        try {
            // A missing versionName becomes "". shouldShowTutorial cannot parse that as an
            // integer, so it logs and returns false.
            return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (exception: PackageManager.NameNotFoundException) {
            Log.w(TAG, "Error getting package info", exception)
            return ""
        }
    }

    fun shouldShowTutorial(context: Context, _previousAppVersion: String?): Boolean {
        val minorDepth = 3

        try {
            // The class matches any single non-digit, and the + inside the brackets is literal. So
            // "2.10.3" splits to [2, 10, 3], while "2.1-beta" leaves empty pieces that fail toInt.
            val pattern = Regex("[\\D+]")
            val previousAppVersion: List<Int>? = _previousAppVersion?.split(pattern)?.map { it.toInt() }

            val currentAppVersion = getAppVersion(context).split(pattern).map { it.toInt() }

            if (currentAppVersion.isEmpty() || previousAppVersion != null && previousAppVersion.isEmpty()) {
                return false
            }

            // With no previous version the tutorial is shown.
            if (previousAppVersion == null && currentAppVersion.isNotEmpty()) {
                return true
            }

            // Compare at most the first three version components
            val minVersionCount = min(min(currentAppVersion.size, previousAppVersion?.size ?: 0), minorDepth)
            if (minVersionCount >= 0) {
                // Each of the first three components is checked on its own, and true is returned
                // as soon as a current component exceeds its previous one. For example, current
                // 2.0.1 against previous 1.4.0 returns true at index 0.
                for (i in 0 until minVersionCount) {
                    val currentVersion = currentAppVersion[i]
                    val previousVersion = previousAppVersion?.get(i) ?: 0
                    if (currentVersion > previousVersion) {
                        return true
                    }
                }
            }
        } catch (exception: NumberFormatException) {
            Log.w(TAG, "Unable to compare current and previous APP versions: ", exception)
            return false
        }

        return false
    }

    fun hasInternetConnection(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting
    }

    fun isLocationEnabled(context: Context): Boolean {
        var result = false
        try {
            val mode = Settings.Secure.getInt(
                context.contentResolver, Settings.Secure.LOCATION_MODE
            )
            result = mode != Settings.Secure.LOCATION_MODE_OFF
        } catch (e: Settings.SettingNotFoundException) {
            Log.e(TAG, "SettingNotFoundException", e)
        }

        return result
    }

    fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            return context.resources.getDimensionPixelSize(resourceId)
        }
        return 0
    }
}
