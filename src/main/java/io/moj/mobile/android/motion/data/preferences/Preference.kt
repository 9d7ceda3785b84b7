package io.moj.mobile.android.motion.data.preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * App preferences, one key each, in one SharedPreferences file (the single-key twin of
 * DualKeyPreference). Values marked clearOnLogout are removed by LogoutTask. A value stored with an
 * identifier lives under "key.identifier".
 */
enum class Preference(val key: String, val clearOnLogout: Boolean = false) {
    /**
     * The key strings are what is stored on disk: renaming one leaves the old value orphaned.
     * Entries marked true are removed on logout.
     */
    ALLSTATE_SEARCH_HISTORY("ui.allstateSearchHistory", true),
    APPLICATION_CRASHLOG("app.crashLog"),
    APP_REVIEW_DETAIL_TRIP_COUNT("appReview.detailTripCount"),
    APP_REVIEW_DONT_SHOW_AGAIN("appReview.dontShowAgain"),
    APP_REVIEW_FIRST_LAUNCH("appReview.firstLaunch"),
    APP_REVIEW_LAUNCH_COUNT("appReview.launchCount"),
    APP_REVIEW_NEW_TRIP_COUNT("appReview.newTripCount"),
    APP_REVIEW_STEP("appReview.step"),
    CONNECTED_DEVICES_COUNT("user.connectedDevicesCount", true),
    CREATE_GEOFENCE_TOOLTIP_CLOSED("ui.createGeofenceTooltipClosed", true),
    DEVICE_ID("app.deviceId"),
    DONT_SHOW_LOCATION_SERVICE_AGAIN("ui.dontShowLocationServiceAgain"),
    ENVIRONMENT("env.key"),
    ENVIRONMENT_URL_IDENTITY("env.url.identity"),
    ENVIRONMENT_URL_IMAGE("env.url.image"),
    ENVIRONMENT_URL_LEGACY_API("env.url.legacyApi"),
    ENVIRONMENT_URL_PUSH("env.url.push"),
    ENVIRONMENT_URL_SERVICE("env.url.service"),
    ENVIRONMENT_URL_SERVICELINK("env.url.servicelink"),
    ENVIRONMENT_URL_SF_API("env.url.sfApi"),
    ENVIRONMENT_URL_V1_API("env.url.v1Api"),
    ENVIRONMENT_URL_WEBSOCKET("env.url.websocket"),
    FCM_INSTANCE_ID("app.fcmInstanceId"),
    FUEL_MISSING_IMAGE_FLOW_NEW_USER_SHOW("ui.fuelMissingImageFlowNewUserShow", true),
    GAS_STATIONS_HISTORY("ui.gasStationsSearchHistory", true),
    GEOFENCE_SEARCH_HISTORY("ui.geofenceSearchHistory", true),
    HIDE_CREATE_GEOFENCE_CARD("ui.hideCreateGeofenceCard", true),
    HIDE_SELECTED_DEBUG_INFO("debug.hideSelected"),
    LOCAL_TIME_OFFSET("app.localTimeOffset"),
    MEASUREMENT_UNIT("user.measurementUnit"),
    NETWORK_ERROR_DISMISS_TIME("ui.networkErrorDismissTime"),
    PARKING_SEARCH_HISTORY("ui.parkingSearchHistory", true),
    PRIMARY_USER("user.primary", true),
    RECALLS_READ_TIMESTAMP("ui.recallsReadTimestamp", true),
    SELECTED_ASSET("ui.selectedAsset", true),
    SESSION_START_TIME("app.sessionStartTime"),
    SHOW_BUSINESS_CARD("ui.showBusinessCard", true),
    SHOW_DEBUG_INFO("debug.showInfo"),
    SHOW_GLOVEBOX_AUTHENTICATION("ui.showGloveboxAuthentication", true),
    SHOW_SOS_CARD("ui.showSosCard", true),
    SHOW_VEHICLE_SCAN_FULL_SCREEN_ANIMATION("ui.showVehicleScanFullScreenAnimation"),
    SOUND_GEOFENCE_SETTINGS("user.soundGeofenceSettings", true),
    SOUND_VEHICLE_SETTINGS("user.soundVehicleSettings", true),
    USER_CREATED_ON_TIME("user.createdOnTime", true),
    USER_EMAIL("user.email", true),
    VEHICLE_STATUS("user.vehicleStatus", true);

    /**
     * Null when context is null or the key is unset. As with any SharedPreferences read, a key
     * stored as another type throws ClassCastException.
     */
    fun getValue(context: Context?): String? = getPrefs(context)?.getString(key, null)

    /**
     * A null context or an unset key gives defValue.
     */
    @JvmOverloads
    fun getLongValue(context: Context?, defValue: Long = 0L): Long = getPrefs(context)?.getLong(key, defValue) ?: defValue

    /**
     * Reads "key.identifier". For example, APP_REVIEW_STEP with "abc" reads "appReview.step.abc".
     */
    fun getLongValue(context: Context?, defValue: Long, identifier: String): Long =
        getPrefs(context)?.getLong(buildKey(identifier), defValue) ?: defValue

    fun getIntValue(context: Context?, defValue: Int): Int = getPrefs(context)?.getInt(key, defValue) ?: defValue

    fun getBooleanValue(context: Context?, defValue: Boolean): Boolean =
        getPrefs(context)?.getBoolean(key, defValue) ?: defValue

    fun isSet(context: Context?): Boolean = getPrefs(context)?.contains(key) ?: false

    fun setValue(context: Context?, value: String?) = setValue(context, value, false)

    /**
     * With commit, the value is written before this returns (e.g. from a crash handler); otherwise
     * it is applied in the background.
     */
    fun setValue(context: Context?, value: String?, commit: Boolean) {
        // A null context writes nothing. A null value removes the key, so isSet then returns
        // false.
        val editor = getPrefs(context)?.edit()?.putString(key, value) ?: return
        if (commit) editor.commit() else editor.apply()
    }

    fun setValue(context: Context?, value: Long) {
        getPrefs(context)?.edit()?.putLong(key, value)?.apply()
    }

    fun setValue(context: Context?, value: Int) {
        getPrefs(context)?.edit()?.putInt(key, value)?.apply()
    }

    fun setValue(context: Context?, value: Boolean) {
        getPrefs(context)?.edit()?.putBoolean(key, value)?.apply()
    }

    fun setValue(context: Context?, value: Long, identifier: String) {
        getPrefs(context)?.edit()?.putLong(buildKey(identifier), value)?.apply()
    }

    fun setValue(context: Context?, value: Int, identifier: String) {
        getPrefs(context)?.edit()?.putInt(buildKey(identifier), value)?.apply()
    }

    /**
     * For example, "appReview.launchCount" with "42" gives "appReview.launchCount.42".
     */
    private fun buildKey(identifier: String) = "$key.$identifier"

    companion object {
        /**
         * Every entry lives in this one file; renaming it drops all stored values.
         */
        private const val FILE = "preferences"

        @JvmStatic
        fun getPrefs(context: Context?): SharedPreferences? = context?.getSharedPreferences(FILE, Context.MODE_PRIVATE)

        /**
         * Null for a null or unknown key. The entries are scanned in declaration order.
         */
        @JvmStatic
        fun fromKey(key: String?): Preference? = values().firstOrNull { it.key == key }

        /**
         * The stored keys that carry an identifier after the given preference key.
         */
        @JvmStatic
        fun getListWithPrefix(context: Context?, prefix: String): List<String> =
            getPrefs(context)?.all?.keys?.filter { it.startsWith("$prefix.") } ?: emptyList()

        /**
         * The prefix is matched with a trailing dot. For example, "appReview.step" removes
         * "appReview.step.x" but not "appReview.stepX". Nothing is removed when context is null or
         * no key matches.
         */
        @JvmStatic
        fun clearListWithPrefix(context: Context?, prefix: String) {
            val prefs = getPrefs(context) ?: return
            val editor = prefs.edit()
            // The keys are read before this edit is applied, so they are the ones stored at call
            // time.
            getListWithPrefix(context, prefix).forEach { editor.remove(it) }
            editor.apply()
        }
    }
}
