/*
 * Runtime permission checks for location, camera and gallery, plus an intent that opens this app's
 * system settings page. The denied-forever checks pair a failed grant check with a false rationale
 * flag from the supplied fragment. Location needs every entry in LOCATION_PERMISSIONS to be
 * granted.
 */
package io.moj.mobile.module.utility.android.os

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

object PermissionUtils {

    val LOCATION_PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    fun hasPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    fun isPermissionGranted(grantResults: IntArray): Boolean {
        // Only the first result is inspected. An empty array, as delivered when a request is
        // interrupted, counts as not granted.
        return !grantResults.isEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
    }

    fun hasLocationPermissions(context: Context): Boolean {
        var permissionGranted = true

        for (permission in LOCATION_PERMISSIONS) {
            // Both fine and coarse must be granted, so a coarse-only grant returns false.
            permissionGranted = permissionGranted and hasPermission(context, permission)
        }

        return permissionGranted
    }

    fun getAppSettingsIntent(context: Context): Intent {
        val intent = Intent()
        with(intent) {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            addCategory(Intent.CATEGORY_DEFAULT)
            // The package: URI opens the details page for this app's own package rather than a
            // general settings list.
            data = Uri.parse("package:" + context.packageName)
        }

        return intent
    }

    fun hasCameraPermission(context: Context): Boolean {
        return hasPermission(context, Manifest.permission.CAMERA)
    }

    fun hasGalleryPermission(context: Context): Boolean {
        return hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    fun hasCameraPermissionBeenDeniedForever(context: Context, fragment: Fragment): Boolean {
        return !hasCameraPermission(context)
                && !fragment.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
    }

    fun hasGalleryPermissionBeenDeniedForever(context: Context, fragment: Fragment): Boolean {
        return !hasGalleryPermission(context)
                && !fragment.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

}
