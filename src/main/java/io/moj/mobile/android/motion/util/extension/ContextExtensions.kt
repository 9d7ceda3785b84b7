/*
 * Context and Fragment helpers for reaching the App instance, reading boolean resources, and
 * launching an intent with a toast fallback. They also cover reading a string from the unqualified
 * default resources and checking the Crashlytics flag in the app's manifest meta-data.
 */
package io.moj.mobile.android.motion.util.extension

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.widget.Toast
import androidx.annotation.BoolRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import io.moj.java.sdk.logging.Log
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.R
import java.util.Locale

/**
 * The cast throws ClassCastException if the application context is not an App.
 */
val Context.app get() = applicationContext as App

@JvmName("requireApp")
fun Context.getApp() = app

/**
 * Returns null without running the block when the fragment has no context, for example while it is
 * detached.
 */
fun <R> Fragment.withContext(block: Context.() -> R) = context?.let(block)

fun Context.getBoolean(@BoolRes resId: Int) = resources.getBoolean(resId)

fun Context.startIntentForMapActivity(
    intent: Intent,
    tag: String
) = try {
    // Only ActivityNotFoundException is handled; any other exception from startActivity reaches
    // the caller.
    startActivity(intent)
} catch (e: ActivityNotFoundException) {
    Log.d(tag, getString(R.string.error_intent_not_handled))
    Toast.makeText(this, R.string.error_intent_not_handled, Toast.LENGTH_SHORT).show()
}

/**
 * Builds a context with a copied configuration set to Locale.ROOT, so the string resolves from the
 * default resources and not from a localized variant.
 */
fun Context.getDefaultString(@StringRes stringId: Int) =
    with(Configuration(resources.configuration)) config@{
        with(this@getDefaultString) {
            // The copy is changed, so this context's own configuration keeps its locale.
            setLocale(Locale.ROOT)
            createConfigurationContext(this@config)
                .getString(stringId)
        }
    }

fun Context.isFirebaseCrashlyticsEnabled(): Boolean {
    val appInfo = packageManager.getApplicationInfo(
        packageName,
        PackageManager.GET_META_DATA
    )
    // Bundle.getBoolean returns false when the key is absent.
    return appInfo.metaData.getBoolean(FIREBASE_CRASHLYTICS_ENABLED_META_DATA_KEY)
}

private const val FIREBASE_CRASHLYTICS_ENABLED_META_DATA_KEY = "firebase_crashlytics_collection_enabled"
