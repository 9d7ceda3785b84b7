/*
 * Sends each log message to Crashlytics as a breadcrumb and records any attached throwable as a
 * non-fatal exception. The level and tag are not passed on.
 */
package io.moj.mobile.android.motion.logging

import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.moj.java.sdk.logging.Log

import java.util.logging.Level

class CrashlyticsLogger: Log.Logger {
    override fun log(level: Level, tag: String, msg: String, tr: Throwable?) {
        with(FirebaseCrashlytics.getInstance()) {
            log(msg)
            tr?.let { recordException(it) }
        }
    }
}
