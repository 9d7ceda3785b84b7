package io.moj.mobile.android.motion.analytics

import android.content.Context
import com.segment.analytics.Analytics
import com.segment.analytics.Properties

/**
 * Screens with a fixed analytics key; other screens are tracked under a key made from their class
 * name. A screen keyed DO_NOT_TRACK is never sent.
 */
enum class Screen(val key: String) {
    DO_NOT_TRACK("DoNotTrack");

    companion object {
        const val PROPERTIES_VEHICLE_ID = Event.PROPERTIES_VEHICLE_ID
        const val PROPERTIES_TIRE_PRESSURE_STATUS_CODE = Event.PROPERTIES_TIRE_PRESSURE_STATUS_CODE
        const val PROPERTIES_VISIBLE_TIME = "visible_time_sec"

        /**
         * Sends the screen with the seconds it was visible.
         */
        @JvmOverloads
        fun track(context: Context, screenName: String, visibleTimeSec: Long, properties: Properties? = null) {
            // A prefix match, so any screen name starting with "DoNotTrack" is dropped, not only
            // the exact key.
            if (screenName.startsWith(DO_NOT_TRACK.key)) {
                return
            }
            val props = (properties ?: Properties()).putValue(PROPERTIES_VISIBLE_TIME, visibleTimeSec)
            // Recorded locally even when analytics is disabled; only the Segment screen call
            // depends on isEnabled.
            Event.record(context, screenName, props, visibleTimeSec)
            if (Event.isEnabled(context)) {
                Analytics.with(context).screen(null, screenName, props)
            }
        }
    }
}
