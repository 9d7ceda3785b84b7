/*
 * Translates java.util.logging levels into Android log priorities.
 */
package io.moj.mobile.module.utility.android.logging

import java.util.Collections
import java.util.logging.Level

object LogUtils {
    private val LOG_LEVEL_MAP = mapOf(
            Level.SEVERE to android.util.Log.ERROR,
            Level.WARNING to android.util.Log.WARN,
            Level.INFO to android.util.Log.INFO,
            Level.FINE to android.util.Log.DEBUG,
            Level.FINER to android.util.Log.VERBOSE).let { Collections.unmodifiableMap(it) }

    /**
     * Levels missing from the map, such as CONFIG or FINEST, fall back to ERROR rather than being
     * dropped.
     */
    fun getAndroidLogLevel(level: Level) = LOG_LEVEL_MAP[level] ?: android.util.Log.ERROR
}
