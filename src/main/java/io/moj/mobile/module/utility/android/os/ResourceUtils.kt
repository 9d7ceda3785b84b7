package io.moj.mobile.module.utility.android.os

import android.content.Context
import android.os.Build
import java.util.Locale

object ResourceUtils {
    /** The locale of the context's configuration. */
    fun getLocale(context: Context?): Locale {
        // A null context, or one without resources, gives the default locale.
        val configuration = context?.resources?.configuration ?: return Locale.getDefault()
        // From API 24, the first entry is the preferred locale. Earlier versions have the single
        // field.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) configuration.locales[0] else @Suppress("DEPRECATION") configuration.locale
    }
}
