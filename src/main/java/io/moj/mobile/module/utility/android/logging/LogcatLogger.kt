/*
 * Sends SDK log calls to Logcat at the priority LogUtils maps from each level.
 */
package io.moj.mobile.module.utility.android.logging

import io.moj.java.sdk.logging.Log
import java.util.logging.Level

/**
 * Simple [Logger][io.moj.java.sdk.logging.Log.Logger] that prints message to Android's default Logger
 */
class LogcatLogger: Log.Logger {
    override fun log(level: Level, tag: String, msg: String, tr: Throwable?) {
        // A throwable's stack trace goes on a new line after the message.
        android.util.Log.println(LogUtils.getAndroidLogLevel(level), tag, msg + (if (tr == null) "" else "\n" + android.util.Log.getStackTraceString(tr)))
    }
}
