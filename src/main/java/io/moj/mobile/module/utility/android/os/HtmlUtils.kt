/*
 * Parses an HTML string into a Spanned. It uses the legacy-mode overload on API 24 (N) and later
 * and the deprecated single-argument form on older releases.
 */
package io.moj.mobile.module.utility.android.os

import android.os.Build
import android.text.Html
import android.text.Spanned

object HtmlUtils {

    fun fromHtml(html: String): Spanned {
        val result: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(html)
        }

        return result
    }

}
