package io.moj.mobile.android.motion.analytics

/**
 * Interface used for defining keys of data that will
 * be gathered for analysis.
 *
 */
interface Metric {
    /**
     * Keys for per-event properties sent with each tracked event, as opposed to traits.
     */
    interface Property {
        companion object {
            val TIME = "time"
        }
    }

    interface Trait {
        companion object {
            val ENVIRONMENT: String = "environment"
            val APP_ID: String = "app_id"
        }
    }
}
