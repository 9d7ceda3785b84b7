package io.moj.mobile.module.utility.android.os

import android.content.Context
import android.content.Intent
import android.provider.Settings

object IntentUtils {
    /** Starts the activity in a new task, above nothing. */
    fun addClearBackstackFlags(intent: Intent): Intent =
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

    /** Opens the system's wireless and network settings. */
    fun createNetworkSettingsIntent(context: Context): Intent =
        Intent(Settings.ACTION_WIRELESS_SETTINGS).apply {
            // Starting an activity from a non-activity context needs NEW_TASK, or startActivity
            // throws.
            if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
}
