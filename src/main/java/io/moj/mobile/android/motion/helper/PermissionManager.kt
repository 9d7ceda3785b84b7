/*
 * Gates runtime permission prompts with an in-memory record of every permission this instance has
 * asked for. request runs shouldRequest first and only then records the permissions and asks the
 * platform through the activity or fragment. forceRequest records and asks without that check. The
 * record lives only as long as this object, so a new instance will ask again.
 */
package io.moj.mobile.android.motion.helper

import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import io.moj.java.sdk.logging.Log
import io.moj.mobile.module.utility.android.os.PermissionUtils

/**
 * Keeps track of all past permission requests. Prevents us from requesting permissions
 * that were already requested and are still not granted.
 */
class PermissionManager {
    /**
     * Grows with each request or forceRequest and is never cleared, so a permission that is in
     * here stays marked as asked.
     */
    private val requestedPermissions = HashSet<String>()

    fun request(activity: AppCompatActivity, requestCode: Int, vararg permissions: String): Boolean {
        return if (shouldRequest(activity, *permissions)) {
            requestedPermissions.addAll(permissions)
            ActivityCompat.requestPermissions(activity, permissions, requestCode)
            true
        } else {
            Log.i(TAG, "Denying request for permissions: ${permissions.contentToString()}")
            false
        }
    }

    fun request(fragment: Fragment, requestCode: Int, vararg permissions: String): Boolean {
        val context = fragment.context
        // A fragment with no context is refused and logged like any other denial.
        return if (context != null && shouldRequest(context, *permissions)) {
            requestedPermissions.addAll(permissions)
            fragment.requestPermissions(permissions, requestCode)
            true
        } else {
            Log.i(TAG, "Denying request for permissions: ${permissions.contentToString()}")
            false
        }
    }

    fun forceRequest(activity: AppCompatActivity, requestCode: Int, vararg permissions: String) {
        requestedPermissions.addAll(permissions)
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    fun forceRequest(fragment: Fragment, requestCode: Int, vararg permissions: String) {
        requestedPermissions.addAll(permissions)
        fragment.requestPermissions(permissions, requestCode)
    }

    /**
     * Returns true when at least one permission is already granted or has never been asked.
     * Example: CAMERA asked and still denied, plus LOCATION never asked, gives true. CAMERA alone
     * gives false. An empty list gives false.
     */
    fun shouldRequest(context: Context, vararg permissions: String): Boolean {
        var shouldShowRequestPermissionRationale = false
        for (permission in permissions) {
            shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale or (PermissionUtils.hasPermission(context, permission) || !requestedPermissions.contains(permission))
        }

        return shouldShowRequestPermissionRationale
    }

    companion object {
        private val TAG = PermissionManager::class.java.simpleName
    }
}
